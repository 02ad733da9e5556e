/*
 * Stand-in for the pull-to-refresh library (com.handmark.pulltorefresh.library), which no registry
 * serves under the names the app calls. A layout that holds one scrollable view (list, grid, ...):
 * pulling past the start (or the end) of that view, or setRefreshing(), starts a refresh and calls
 * the refresh listener; onRefreshComplete() ends it; reaching the last item of a list calls the
 * last-item listener. The short name q() is the one the app's code calls.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which edges may be pulled. */
	public enum Mode {
		/**
		 * Only four modes here; the library also has MANUAL_REFRESH_ONLY.
		 */
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean fromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean fromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnLastItemVisibleListener {
		void onLastItemVisible();
	}

	/** Pull-state listener type of the app's code; it declares no callbacks. */
	public interface OnPullEventListener {
	}

	private final T refreshableView;
	private final TextView header;
	private final TextView footer;
	private final LoadingLabels startLabels = new LoadingLabels("下拉刷新", "松开刷新", "正在刷新…");
	private final LoadingLabels endLabels = new LoadingLabels("上拉加载", "松开加载", "正在加载…");
	private Mode mode = Mode.PULL_FROM_START;
	private boolean refreshing;
	private boolean scrollingWhileRefreshing;
	private OnRefreshListener<T> onRefreshListener;
	private OnRefreshListener2<T> onRefreshListener2;
	private OnLastItemVisibleListener onLastItemVisibleListener;
	private AbsListView.OnScrollListener onScrollListener;
	private boolean lastItemVisible;
	private float downY;
	private float pullDy;
	private int pulled; // > 0 pulled from the start, < 0 from the end

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		// Layout attributes such as ptrMode are not read here; they go only to the held view,
		// while the library takes the mode and labels from them.
		super(context, attrs);
		setOrientation(VERTICAL);
		header = label(context);
		footer = label(context);
		refreshableView = createRefreshableView(context, attrs);
		if (refreshableView.getId() == getId()) {
			refreshableView.setId(View.NO_ID); // the layout's id names this layout, not the held view
		}
		addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
		addView(footer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		if (refreshableView instanceof AbsListView) {
			((AbsListView) refreshableView).setOnScrollListener(new ScrollWatcher());
		}
	}

	/** Builds the view that this layout holds and refreshes. */
	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	private static TextView label(Context context) {
		TextView label = new TextView(context);
		label.setGravity(Gravity.CENTER);
		label.setVisibility(View.GONE);
		return label;
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode;
	}

	public final Mode getMode() {
		return mode;
	}

	/** Called right after setMode by the screens that set one: drops any pull in progress. */
	public final void q() {
		pulled = 0;
		showLabels();
	}

	public final boolean isRefreshing() {
		return refreshing;
	}

	public final void setScrollingWhileRefreshingEnabled(boolean enabled) {
		scrollingWhileRefreshing = enabled;
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		onRefreshListener = listener;
		onRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		onRefreshListener2 = listener;
		onRefreshListener = null;
	}

	public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
		onLastItemVisibleListener = listener;
	}

	/** The held list reports its scrolling here first; this one then hears it too. */
	public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
		onScrollListener = listener;
	}

	/** Labels of the start edge, the end edge, or both. */
	public final LoadingLabels getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		if (includeStart && includeEnd) {
			return new LoadingLabels(startLabels, endLabels);
		}
		return includeStart ? startLabels : endLabels;
	}

	/** Starts a refresh from the start edge, as a pull would. */
	public final void setRefreshing() {
		startRefresh(true);
	}

	public final void onRefreshComplete() {
		refreshing = false;
		pulled = 0;
		showLabels();
	}

	private void startRefresh(boolean fromStart) {
		if (refreshing) {
			return;
		}
		refreshing = true;
		pulled = fromStart ? 1 : -1;
		showLabels();
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh(this);
		} else if (onRefreshListener2 != null) {
			if (fromStart) {
				onRefreshListener2.onPullDownToRefresh(this);
			} else {
				onRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	private int pullDistance() {
		// The release point here is four touch slops of finger travel; the library instead waits
		// until the header has been pulled out to its full height.
		return ViewConfiguration.get(getContext()).getScaledTouchSlop() * 4;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (refreshing) {
			return !scrollingWhileRefreshing;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			pulled = 0;
			return false;
		}
		return event.getActionMasked() == MotionEvent.ACTION_MOVE && track(event.getY() - downY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (refreshing) {
			return true;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			pullDy = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			track(event.getY() - downY);
			return true;
		case MotionEvent.ACTION_UP:
			if (pulled != 0 && Math.abs(pullDy) >= pullDistance()) {
				startRefresh(pulled > 0);
			} else {
				pulled = 0;
				showLabels();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			pulled = 0;
			showLabels();
			return true;
		default:
			return super.onTouchEvent(event);
		}
	}

	/** Records a pull when the held view is at the pulled edge; true while one is under way. */
	private boolean track(float dy) {
		pullDy = dy;
		int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		if (dy > slop && mode.fromStart() && !refreshableView.canScrollVertically(-1)) {
			pulled = 1;
		} else if (dy < -slop && mode.fromEnd() && !refreshableView.canScrollVertically(1)) {
			pulled = -1;
		} else {
			pulled = 0;
		}
		showLabels();
		return pulled != 0;
	}

	private void showLabels() {
		boolean release = pulled != 0 && !refreshing && Math.abs(pullDy) >= pullDistance();
		header.setVisibility(pulled > 0 ? View.VISIBLE : View.GONE);
		footer.setVisibility(pulled < 0 ? View.VISIBLE : View.GONE);
		header.setText(startLabels.text(refreshing, release));
		footer.setText(endLabels.text(refreshing, release));
	}

	/** Forwards the held list's scrolling and tells when its last item comes into view. */
	private final class ScrollWatcher implements AbsListView.OnScrollListener {
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (onScrollListener != null) {
				onScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			// Fires during the scroll as soon as the last item shows; the library waits for the
			// list to come to rest and already counts the item before the last as enough.
			boolean visible = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount;
			if (visible && !lastItemVisible && onLastItemVisibleListener != null) {
				onLastItemVisibleListener.onLastItemVisible();
			}
			lastItemVisible = visible;
			if (onScrollListener != null) {
				onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}
	}

	/** The texts shown while an edge is pulled, ready to release, or refreshing. */
	public static final class LoadingLabels {
		private final LoadingLabels[] targets;
		private CharSequence pull;
		private CharSequence release;
		private CharSequence refreshingLabel;

		LoadingLabels(CharSequence pull, CharSequence release, CharSequence refreshing) {
			this.targets = new LoadingLabels[0];
			this.pull = pull;
			this.release = release;
			this.refreshingLabel = refreshing;
		}

		LoadingLabels(LoadingLabels... targets) {
			this.targets = targets;
		}

		public void setPullLabel(CharSequence label) {
			if (targets.length == 0) {
				pull = label;
			}
			for (LoadingLabels target : targets) {
				target.setPullLabel(label);
			}
		}

		public void setReleaseLabel(CharSequence label) {
			if (targets.length == 0) {
				release = label;
			}
			for (LoadingLabels target : targets) {
				target.setReleaseLabel(label);
			}
		}

		public void setRefreshingLabel(CharSequence label) {
			if (targets.length == 0) {
				refreshingLabel = label;
			}
			for (LoadingLabels target : targets) {
				target.setRefreshingLabel(label);
			}
		}

		CharSequence text(boolean refreshing, boolean release) {
			return refreshing ? refreshingLabel : release ? this.release : pull;
		}
	}
}
