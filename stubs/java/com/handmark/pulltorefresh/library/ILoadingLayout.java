// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh), written for this
// project with only the members the app uses: the three texts of a pull label.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** Text shown while the view is being pulled, before the pull is long enough. */
	void setPullLabel(CharSequence label);

	/** Text shown while the listener's load runs. */
	void setRefreshingLabel(CharSequence label);

	/** Text shown once the pull is long enough that letting go starts a refresh. */
	void setReleaseLabel(CharSequence label);
}
