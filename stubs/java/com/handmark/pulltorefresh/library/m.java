// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh), written for this
// project with only the members the app uses. "m" is the refresh listener (short name from the
// obfuscated build the app used): a(view) when the user pulls down at the top (refresh from the
// start), b(view) when the user pulls up at the bottom (load more).
package com.handmark.pulltorefresh.library;

public interface m {

	void a(e refreshView);

	void b(e refreshView);
}
