/*
 * Wraps whatever adapter is set in a HeaderFooterAdapter, which lays out header rows, then item
 * cells, then footer rows, each counted in whole multiples of the column count. The wrapper reads
 * the outer headers and footers lists live. Adding to those lists after setAdapter notifies the
 * wrapper, so the grid lays out again. FullWidthLayout and Spacer build the header and footer rows
 * anew on every getView, and performItemClick shifts positions back by the header cells.
 */
package com.yy.ent.mobile.ui.personal;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid with full-width header rows above the items and footer rows below them. Each header or
 * footer takes one row: its view fills the row's first cell across the grid's width, the row's
 * other cells are empty spacers of the same height. Adapter positions count the cells of those rows
 * too; the item-click listener gets the item's own position.
 */
public class MyGridViewWithHeaderAndFooter extends GridView {

	private final List<View> headers = new ArrayList<View>();
	private final List<View> footers = new ArrayList<View>();
	private HeaderFooterAdapter wrapper;

	public MyGridViewWithHeaderAndFooter(Context context) {
		super(context);
	}

	public MyGridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addHeaderView(View view) {
		headers.add(view);
		if (wrapper != null) {
			wrapper.notifyDataSetChanged();
		}
	}

	public void addFooterView(View view) {
		footers.add(view);
		if (wrapper != null) {
			wrapper.notifyDataSetChanged();
		}
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter clears the wrapper, so later header or footer additions notify nothing.
		wrapper = adapter == null ? null : new HeaderFooterAdapter(adapter);
		super.setAdapter(wrapper);
	}

	@Override
	public boolean performItemClick(View view, int position, long id) {
		// Header cells are removed, so the listener sees item positions. For example, with 2
		// headers on 3 columns, cell 8 becomes item 2.
		return super.performItemClick(view, position - headers.size() * columns(), id);
	}

	private int columns() {
		int n = getNumColumns();
		// getNumColumns returns AUTO_FIT before the grid is laid out; 1 is used then.
		return n > 0 ? n : 1;
	}

	/** A header or footer view stretched over the grid's inner width. */
	private final class FullWidthLayout extends FrameLayout {
		FullWidthLayout(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// The width is the grid's measured width minus its padding, so the view spans every
			// column rather than one cell. Before the grid is measured, the parent's spec is kept.
			int width = MyGridViewWithHeaderAndFooter.this.getMeasuredWidth()
					- MyGridViewWithHeaderAndFooter.this.getPaddingLeft()
					- MyGridViewWithHeaderAndFooter.this.getPaddingRight();
			if (width > 0) {
				widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
			}
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	/** An empty cell as high as the row's header or footer. */
	private static final class Spacer extends View {
		View rowView;

		Spacer(Context context) {
			super(context);
			// Invisible keeps its space in the row but draws nothing.
			setVisibility(INVISIBLE);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			// Takes the height its row view last measured to, so the row's cells line up. Filler
			// cells have no row view and are 0 high.
			int height = rowView == null ? 0 : rowView.getMeasuredHeight();
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
		}
	}

	private final class HeaderFooterAdapter extends BaseAdapter {
		private final ListAdapter adapter;

		HeaderFooterAdapter(ListAdapter adapter) {
			this.adapter = adapter;
			// Forwards changes of the wrapped adapter, so the grid refreshes through the wrapper.
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		private int headerCells() {
			return headers.size() * columns();
		}

		/** Item cells rounded up to whole rows, so footers start on a row of their own. */
		private int itemCells() {
			int count = adapter.getCount();
			int cols = columns();
			// Cells are padded only when footers exist. For example, 7 items on 3 columns take 9
			// cells, the last two being empty fillers; without footers, 7 stays 7.
			return footers.isEmpty() ? count : (count + cols - 1) / cols * cols;
		}

		@Override
		public int getCount() {
			// For example, 1 header, 7 items and 1 footer on 3 columns give 3 + 9 + 3 = 15 cells.
			return headerCells() + itemCells() + footers.size() * columns();
		}

		/** Index into the wrapped adapter, or -1 for a header, footer or filler cell. */
		private int itemIndex(int position) {
			int index = position - headerCells();
			// Filler cells past the last item also get -1.
			return index >= 0 && index < adapter.getCount() ? index : -1;
		}

		@Override
		public Object getItem(int position) {
			int index = itemIndex(position);
			return index < 0 ? null : adapter.getItem(index);
		}

		@Override
		public long getItemId(int position) {
			int index = itemIndex(position);
			return index < 0 ? -1 : adapter.getItemId(index);
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Returns false because header, footer and filler cells are disabled; isEnabled passes
			// only item cells on to the wrapped adapter.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			int index = itemIndex(position);
			return index >= 0 && adapter.isEnabled(index);
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount() + 1;
		}

		@Override
		public int getItemViewType(int position) {
			int index = itemIndex(position);
			// header, footer and filler cells are built anew each time and not recycled
			return index < 0 ? IGNORE_ITEM_VIEW_TYPE : adapter.getItemViewType(index);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			int index = itemIndex(position);
			if (index >= 0) {
				return adapter.getView(index, convertView, parent);
			}
			int cols = columns();
			View rowView = null;
			if (position < headerCells()) {
				// The header index is the cell position divided by the column count. For example,
				// cell 4 on 3 columns is header 1.
				rowView = headers.get(position / cols);
			} else if (position >= headerCells() + itemCells()) {
				// The footer index counts from the first footer cell. For example, in the 15-cell
				// layout cell 13 is footer 0.
				rowView = footers.get((position - headerCells() - itemCells()) / cols);
			}
			// Only the first cell of a row holds the view. The other cells of that row, and filler
			// cells whose rowView is null, get a Spacer.
			if (rowView != null && position % cols == 0) {
				FullWidthLayout row = new FullWidthLayout(parent.getContext());
				// addView throws if the view already has a parent, so the header is first taken
				// out of the row it was last placed in.
				if (rowView.getParent() != null) {
					((ViewGroup) rowView.getParent()).removeView(rowView);
				}
				row.addView(rowView);
				return row;
			}
			Spacer spacer = new Spacer(parent.getContext());
			spacer.rowView = rowView;
			return spacer;
		}
	}
}
