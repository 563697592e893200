// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh), written for this
// project with only the members the app uses. The app was built against an obfuscated build
// of the library, so it keeps the short names: "e" is the pullable view handed to the
// listener "m". PullToRefreshBase implements it; the app does nothing with it but receive it.
package com.handmark.pulltorefresh.library;

public interface e {
}
