/*
 * Page p occupies the band starting at p*height, and scrollY picks the band on screen, so showing
 * page curItem means scrollY = curItem*height. A drag moves scrollY directly. The release picks a
 * target page, and snapTo starts the Scroller, whose steps computeScroll applies frame by frame.
 * items mirrors the adapter objects currently instantiated, and each child view is placed by
 * looking up its object there.
 */
package com.yy.ent.mobile.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Pager whose pages are stacked top to bottom and flipped by vertical drags. It keeps the current
 * page and one page on each side instantiated through its PagerAdapter (fragment adapters
 * included), tells its ViewPager.OnPageChangeListener of scrolls and selections, and its
 * OnEdgeListener when the user drags past the first or the last page.
 */
public class VerticalViewPager extends ViewGroup {

	public interface OnEdgeListener {
		void onReachTop();

		void onReachBottom();
	}

	/** One instantiated page: the adapter's object and its position. */
	static final class PageItem {
		Object object;
		int position;
	}

	private static final int SNAP_DURATION = 300;
	private static final int MIN_FLING_VELOCITY = 400; // dips per second

	/**
	 * Instantiated pages, sorted with comparator after each refresh. The list holds at most three
	 * entries: curItem and its neighbours.
	 */
	private final ArrayList<PageItem> items = new ArrayList<PageItem>();
	private final PageOrderComparator comparator = new PageOrderComparator();
	private final Scroller scroller;
	private final int touchSlop;
	private final int minFlingVelocity;

	private PagerAdapter adapter;
	private ViewPager.OnPageChangeListener pageChangeListener;
	private OnEdgeListener edgeListener;
	private int curItem;
	private int scrollState = ViewPager.SCROLL_STATE_IDLE;

	private VelocityTracker velocityTracker;
	private float lastMotionY;
	private float initialMotionY;
	private boolean dragging;

	public VerticalViewPager(Context context) {
		this(context, null);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Threshold converted to pixels per second, for example 800 on a density-2 screen.
		minFlingVelocity = (int) (MIN_FLING_VELOCITY * context.getResources().getDisplayMetrics().density);
		if (getId() == NO_ID) {
			// fragment adapters put their pages into the container by its id
			setId(generateViewId());
		}
	}

	public void setAdapter(PagerAdapter adapter) {
		// Old pages are destroyed in one startUpdate/finishUpdate batch before the new adapter is
		// set, so no page of the old adapter stays in items. Switching adapters returns to page 0
		// without calling onPageSelected.
		if (this.adapter != null) {
			this.adapter.startUpdate(this);
			for (PageItem item : items) {
				this.adapter.destroyItem(this, item.position, item.object);
			}
			this.adapter.finishUpdate(this);
			items.clear();
		}
		this.adapter = adapter;
		curItem = 0;
		scrollTo(0, 0);
		refreshPages();
	}

	public PagerAdapter getAdapter() {
		return adapter;
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		pageChangeListener = listener;
	}

	public void setPageListener(OnEdgeListener listener) {
		edgeListener = listener;
	}

	public int getCurrentItem() {
		return curItem;
	}

	public void setCurrentItem(int item) {
		if (adapter == null || adapter.getCount() <= 0) {
			return;
		}
		// Out-of-range requests are clamped, so 9 with five pages shows page 4. The jump is
		// instant and stops any settle, and onPageSelected fires only when the page really
		// changes.
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		boolean changed = item != curItem;
		curItem = item;
		scroller.forceFinished(true);
		// Before the first layout the height is still 0, so this scrolls to 0; onLayout later
		// restores curItem*height.
		scrollTo(0, item * getHeight());
		refreshPages();
		if (changed && pageChangeListener != null) {
			pageChangeListener.onPageSelected(item);
		}
	}

	private PageItem itemAt(int position) {
		for (PageItem item : items) {
			if (item.position == position) {
				return item;
			}
		}
		return null;
	}

	private PageItem itemForView(View child) {
		for (PageItem item : items) {
			if (adapter.isViewFromObject(child, item.object)) {
				return item;
			}
		}
		return null;
	}

	/**
	 * Keeps the pages next to the current one instantiated and drops the others.
	 */
	void refreshPages() {
		if (adapter == null) {
			return;
		}
		int count = adapter.getCount();
		// The window is curItem plus one neighbour on each side, clipped to the adapter. With
		// count 0, last is -1, so every item is destroyed and none is created.
		int first = Math.max(0, curItem - 1);
		int last = Math.min(count - 1, curItem + 1);
		adapter.startUpdate(this);
		for (int i = items.size() - 1; i >= 0; i--) {
			PageItem item = items.get(i);
			if (item.position < first || item.position > last) {
				items.remove(i);
				adapter.destroyItem(this, item.position, item.object);
			}
		}
		for (int position = first; position <= last; position++) {
			if (itemAt(position) == null) {
				PageItem item = new PageItem();
				item.position = position;
				item.object = adapter.instantiateItem(this, position);
				items.add(item);
			}
		}
		Collections.sort(items, comparator);
		PageItem current = itemAt(curItem);
		adapter.setPrimaryItem(this, curItem, current == null ? null : current.object);
		adapter.finishUpdate(this);
		requestLayout();
	}

	/** The settle after a flip is over: back to idle. */
	void endScroll() {
		scroller.forceFinished(true);
		setScrollState(ViewPager.SCROLL_STATE_IDLE);
	}

	private void setScrollState(int state) {
		if (scrollState != state) {
			scrollState = state;
			if (pageChangeListener != null) {
				pageChangeListener.onPageScrollStateChanged(state);
			}
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(0, widthMeasureSpec);
		int height = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = MeasureSpec.makeMeasureSpec(width - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int childHeight = MeasureSpec.makeMeasureSpec(height - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).measure(childWidth, childHeight);
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			PageItem item = adapter == null ? null : itemForView(child);
			// Children are positioned by page, not by child index, so the order in which the
			// adapter adds views does not matter. A child with no matching item goes to page 0's
			// band.
			int top = (item == null ? 0 : item.position * height) + getPaddingTop();
			child.layout(getPaddingLeft(), top, getPaddingLeft() + child.getMeasuredWidth(), top + child.getMeasuredHeight());
		}
		// A size change while idle re-aligns scrollY to the current page; during a settle the
		// Scroller's target is left alone.
		if (changed && scroller.isFinished()) {
			scrollTo(0, curItem * height);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastMotionY = initialMotionY = ev.getY();
				// A touch that lands while a settle is running is intercepted at once, so the user
				// can catch the moving page.
				dragging = !scroller.isFinished();
				break;
			case MotionEvent.ACTION_MOVE:
				if (Math.abs(ev.getY() - initialMotionY) > touchSlop) {
					dragging = true;
					// Resetting lastMotionY here keeps the slop distance from turning into a jump
					// on the first drag move.
					lastMotionY = ev.getY();
				}
				break;
			default:
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null || adapter.getCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
		int height = getHeight();
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// Stopping the Scroller freezes a settling page where it is, so the drag continues
				// from there.
				scroller.forceFinished(true);
				lastMotionY = initialMotionY = ev.getY();
				dragging = true;
				break;
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					float dy = lastMotionY - ev.getY();
					lastMotionY = ev.getY();
					int maxScroll = (adapter.getCount() - 1) * height;
					// The drag is clamped to [0, (count-1)*height], so there is no overscroll;
					// with 5 pages at height 1000, scrollY is capped at 4000.
					int target = (int) Math.max(0, Math.min(maxScroll, getScrollY() + dy));
					setScrollState(ViewPager.SCROLL_STATE_DRAGGING);
					scrollTo(0, target);
					dispatchScrolled();
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					velocityTracker.computeCurrentVelocity(1000);
					float velocity = velocityTracker.getYVelocity();
					float totalDelta = ev.getY() - initialMotionY;
					int target = curItem;
					// A fast fling or a drag longer than half a page moves one page, in the
					// direction given by totalDelta. At height 1000, a slow 600-pixel upward drag
					// (totalDelta -600) goes to curItem+1, while a 300-pixel drag snaps back.
					if (Math.abs(velocity) > minFlingVelocity || Math.abs(totalDelta) > height / 2) {
						target = totalDelta < 0 ? curItem + 1 : curItem - 1;
					}
					// Edge callbacks fire before snapTo and use the curItem from before the
					// release. For example, dragging down on page 0 by more than touchSlop calls
					// onReachTop, and the clamp below keeps the page there.
					if (totalDelta > touchSlop && curItem == 0 && edgeListener != null) {
						edgeListener.onReachTop();
					} else if (totalDelta < -touchSlop && curItem == adapter.getCount() - 1 && edgeListener != null) {
						edgeListener.onReachBottom();
					}
					snapTo(Math.max(0, Math.min(adapter.getCount() - 1, target)));
				}
				dragging = false;
				velocityTracker.recycle();
				velocityTracker = null;
				break;
			default:
				break;
		}
		return true;
	}

	private void snapTo(int page) {
		boolean changed = page != curItem;
		curItem = page;
		// dy is the distance left from the current scroll: scrollY 1300 settling to page 2 at
		// height 1000 scrolls 700 pixels over 300 ms. onPageSelected fires when the settle starts,
		// not when it ends.
		int dy = page * getHeight() - getScrollY();
		setScrollState(ViewPager.SCROLL_STATE_SETTLING);
		scroller.startScroll(0, getScrollY(), 0, dy, SNAP_DURATION);
		if (changed && pageChangeListener != null) {
			pageChangeListener.onPageSelected(page);
		}
		postInvalidateOnAnimation();
	}

	private void dispatchScrolled() {
		int height = getHeight();
		if (pageChangeListener != null && height > 0) {
			// Integer division splits scrollY into a page and an offset: 1250 at height 1000 gives
			// position 1, offset 250 and fraction 0.25.
			int position = getScrollY() / height;
			int offsetPixels = getScrollY() - position * height;
			pageChangeListener.onPageScrolled(position, offsetPixels / (float) height, offsetPixels);
		}
	}

	@Override
	public void computeScroll() {
		// Each frame applies the Scroller's position and reports it. When the Scroller finishes, a
		// PagerScrollTask built with this pager is posted instead of requesting another frame.
		if (!scroller.isFinished() && scroller.computeScrollOffset()) {
			scrollTo(0, scroller.getCurrY());
			dispatchScrolled();
			if (scroller.isFinished()) {
				post(new PagerScrollTask(this));
			} else {
				postInvalidateOnAnimation();
			}
		}
	}
}
