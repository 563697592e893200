// Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh), written for this
// project with only the members the app uses (l() and k() keep the short names of the
// obfuscated build the app was compiled against).
//
// A vertical LinearLayout: a label on top, a FrameLayout holding the refreshable view, a label
// at the bottom. Dragging down while the view is scrolled to its top, or up while it is scrolled
// to its bottom, shows the label with the "pull" text, then the "release" text once the drag is
// long enough; letting go then shows the "refreshing" text and calls the listener: a(this) for a
// pull down, b(this) for a pull up, as far as the Mode allows. k() hides the label again.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout implements e {

	/** Which pulls start a refresh. */
	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean allowsStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean allowsEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	private static final int SIDE_NONE = 0, SIDE_START = 1, SIDE_END = 2;
	private static final int STATE_RESET = 0, STATE_PULL = 1, STATE_RELEASE = 2, STATE_REFRESHING = 3;
	/** The label follows the finger at half its speed. */
	private static final float FRICTION = 2f;

	private final T refreshableView;
	private final TextView startView;
	private final TextView endView;
	private final Labels startLabels = new Labels("Pull down to refresh", "Release to refresh", "Refreshing...");
	private final Labels endLabels = new Labels("Pull up to load more", "Release to load more", "Loading...");
	private final int touchSlop;
	/** Pull distance (after friction) from which letting go starts a refresh. */
	private final int threshold;

	private Mode mode = Mode.PULL_FROM_START;
	private m listener;
	private float downY;
	private boolean pulling;
	private int side = SIDE_NONE;
	private int state = STATE_RESET;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		threshold = (int) (48 * context.getResources().getDisplayMetrics().density);

		startView = makeLabelView(context);
		endView = makeLabelView(context);
		refreshableView = createRefreshableView(context);
		// The refreshable view sits in a FrameLayout: callers may give it FrameLayout.LayoutParams.
		FrameLayout frame = new FrameLayout(context);
		frame.addView(refreshableView, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

		addView(startView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(frame, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(endView, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	/** Creates the view that is pulled (called once, from the constructor). */
	protected abstract T createRefreshableView(Context context);

	public final T getRefreshableView() {
		return refreshableView;
	}

	public void setMode(Mode mode) {
		this.mode = mode == null ? Mode.DISABLED : mode;
	}

	public void setOnRefreshListener(m listener) {
		this.listener = listener;
	}

	/** The labels of the top (includeStart) and/or bottom (includeEnd) pull. */
	public ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				if (includeStart) startLabels.pull = label;
				if (includeEnd) endLabels.pull = label;
				render();
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) startLabels.refreshing = label;
				if (includeEnd) endLabels.refreshing = label;
				render();
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (includeStart) startLabels.release = label;
				if (includeEnd) endLabels.release = label;
				render();
			}
		};
	}

	/** Shows the refreshing state (on the side being pulled, the top if none). */
	public void l() {
		pulling = false;
		if (side == SIDE_NONE) side = SIDE_START;
		state = STATE_REFRESHING;
		render();
	}

	/** The load is done: hides the label and lets a new pull start. */
	public void k() {
		pulling = false;
		side = SIDE_NONE;
		state = STATE_RESET;
		render();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = false;
			return false;
		case MotionEvent.ACTION_MOVE:
			return pulling || startPull(ev.getY());
		default:
			return pulling;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Reached when the refreshable view did not take the touch (e.g. an empty list).
			downY = ev.getY();
			pulling = false;
			return mode != Mode.DISABLED && state != STATE_REFRESHING;
		case MotionEvent.ACTION_MOVE:
			if (pulling) {
				follow(ev.getY());
			} else {
				startPull(ev.getY());
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (pulling) {
				follow(ev.getY());
				release();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (pulling) {
				pulling = false;
				state = STATE_RESET;
				side = SIDE_NONE;
				render();
			}
			return true;
		default:
			return pulling;
		}
	}

	/** Starts a pull if the finger moved past the slop towards an edge the view has reached. */
	private boolean startPull(float y) {
		if (state == STATE_REFRESHING || mode == Mode.DISABLED) return false;
		float dy = y - downY;
		if (dy > touchSlop && mode.allowsStart() && !refreshableView.canScrollVertically(-1)) {
			side = SIDE_START;
		} else if (dy < -touchSlop && mode.allowsEnd() && !refreshableView.canScrollVertically(1)) {
			side = SIDE_END;
		} else {
			return false;
		}
		pulling = true;
		follow(y);
		return true;
	}

	private void follow(float y) {
		float distance = (side == SIDE_START ? y - downY : downY - y) / FRICTION;
		state = distance >= threshold ? STATE_RELEASE : STATE_PULL;
		render();
	}

	private void release() {
		pulling = false;
		if (state != STATE_RELEASE) {
			state = STATE_RESET;
			side = SIDE_NONE;
			render();
			return;
		}
		state = STATE_REFRESHING;
		render();
		if (listener != null) {
			if (side == SIDE_START) {
				listener.a(this);
			} else {
				listener.b(this);
			}
		}
	}

	/**
	 * Here the labels only change text and visibility, and the refreshable view never moves. In
	 * the library, the pull scrolls the header or footer into view by the pulled distance and
	 * animates it back when done.
	 */
	private void render() {
		show(startView, startLabels, side == SIDE_START ? state : STATE_RESET);
		show(endView, endLabels, side == SIDE_END ? state : STATE_RESET);
	}

	private static void show(TextView view, Labels labels, int state) {
		if (state == STATE_RESET) {
			view.setVisibility(GONE);
			return;
		}
		view.setText(state == STATE_PULL ? labels.pull
				: state == STATE_RELEASE ? labels.release : labels.refreshing);
		view.setVisibility(VISIBLE);
	}

	private static TextView makeLabelView(Context context) {
		TextView view = new TextView(context);
		int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
		view.setPadding(pad, pad, pad, pad);
		view.setGravity(Gravity.CENTER);
		view.setVisibility(GONE);
		return view;
	}

	private static final class Labels {
		CharSequence pull, release, refreshing;

		Labels(CharSequence pull, CharSequence release, CharSequence refreshing) {
			this.pull = pull;
			this.release = release;
			this.refreshing = refreshing;
		}
	}
}
