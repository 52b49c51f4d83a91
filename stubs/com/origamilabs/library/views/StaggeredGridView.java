// Stand-in for the origamilabs StaggeredGridView library (com.origamilabs.library.views), which no
// registry serves. Only the members the app calls: a vertically scrolling grid that puts each of the
// adapter's views, at the column width, under the shortest column. It passes itself as the parent to
// Adapter.getView, and does so during layout, so getWidth() is known there. The column count comes
// from the XML attribute numColumns (any namespace), default 2.
package com.origamilabs.library.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListAdapter;

public class StaggeredGridView extends ViewGroup {
	private ListAdapter adapter;
	private int columnCount = 2;
	/** False until the children show the adapter's current data at the current width. */
	private boolean populated;
	private int populatedWidth;
	private int contentHeight;
	private final int touchSlop;
	private float lastTouchY;
	private boolean dragging;

	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			populated = false;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			onChanged();
		}
	};

	public StaggeredGridView(Context context) {
		this(context, null);
	}

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		for (int i = 0; attrs != null && i < attrs.getAttributeCount(); i++) {
			if ("numColumns".equals(attrs.getAttributeName(i))) {
				columnCount = Math.max(1, attrs.getAttributeIntValue(i, 2));
			}
		}
	}

	public void setAdapter(ListAdapter adapter) {
		if (this.adapter != null) {
			this.adapter.unregisterDataSetObserver(observer);
		}
		this.adapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		removeAllViews();
		scrollTo(0, 0);
		observer.onChanged();
	}

	public ListAdapter getAdapter() {
		return adapter;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setSelectionToTop() {
		scrollTo(0, 0);
	}

	private int getColumnWidth() {
		return Math.max(0, getWidth() - getPaddingLeft() - getPaddingRight()) / columnCount;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int mode = MeasureSpec.getMode(heightMeasureSpec);
		if (mode != MeasureSpec.EXACTLY) {
			// Wrapping: the content height of the last layout (layout fills the children).
			int wanted = contentHeight + getPaddingTop() + getPaddingBottom();
			height = mode == MeasureSpec.AT_MOST ? Math.min(wanted, height) : wanted;
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Items are sized from getWidth(), so they are fetched only once it is known.
		if ((!populated || populatedWidth != getWidth()) && getWidth() > 0) {
			populate();
		}
		int columnWidth = getColumnWidth();
		int[] columnBottoms = new int[columnCount];
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			ViewGroup.LayoutParams lp = child.getLayoutParams();
			int heightSpec = lp != null && lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			child.measure(MeasureSpec.makeMeasureSpec(columnWidth, MeasureSpec.EXACTLY), heightSpec);
			int column = 0;
			for (int c = 1; c < columnCount; c++) {
				if (columnBottoms[c] < columnBottoms[column]) {
					column = c;
				}
			}
			int left = getPaddingLeft() + column * columnWidth;
			int top = getPaddingTop() + columnBottoms[column];
			child.layout(left, top, left + columnWidth, top + child.getMeasuredHeight());
			columnBottoms[column] += child.getMeasuredHeight();
		}
		int oldContentHeight = contentHeight;
		contentHeight = 0;
		for (int bottom : columnBottoms) {
			contentHeight = Math.max(contentHeight, bottom);
		}
		scrollTo(0, Math.min(getScrollY(), getMaxScrollY()));
		ViewGroup.LayoutParams ownParams = getLayoutParams();
		if (contentHeight != oldContentHeight && ownParams != null && ownParams.height == LayoutParams.WRAP_CONTENT) {
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}

	/** Asks the adapter for every item, offering the view last shown at the same position for reuse. */
	private void populate() {
		View[] old = new View[getChildCount()];
		for (int i = 0; i < old.length; i++) {
			old[i] = getChildAt(i);
		}
		removeAllViewsInLayout();
		int count = adapter == null ? 0 : adapter.getCount();
		for (int pos = 0; pos < count; pos++) {
			View view = adapter.getView(pos, pos < old.length ? old[pos] : null, this);
			ViewGroup.LayoutParams lp = view.getLayoutParams();
			addViewInLayout(view, -1, lp != null ? lp : generateDefaultLayoutParams(), true);
		}
		populated = true;
		populatedWidth = getWidth();
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
	}

	private int getMaxScrollY() {
		return Math.max(0, contentHeight + getPaddingTop() + getPaddingBottom() - getHeight());
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastTouchY = event.getY();
			dragging = false;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - lastTouchY) > touchSlop) {
			dragging = true;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastTouchY = event.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			int y = getScrollY() + (int) (lastTouchY - event.getY());
			scrollTo(0, Math.max(0, Math.min(y, getMaxScrollY())));
			lastTouchY = event.getY();
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragging = false;
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected int computeVerticalScrollRange() {
		return contentHeight + getPaddingTop() + getPaddingBottom();
	}
}
