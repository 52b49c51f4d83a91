/*
 * Shows adapter items side by side in a horizontally scrolling AdapterView, creating only the
 * children that overlap the visible width and reusing removed ones. Touches pass through a
 * GestureDetector whose scroll and fling callbacks move scrollX and request layout. onLayout then
 * clamps scrollX to 0..maxScrollX, takes dx as lastScrollX minus scrollX, moves children that
 * leave the view into viewCache, fills gaps at both edges from the adapter, and lays the row out
 * from leftEdgeX. leftIndex and rightIndex are the adapter positions just outside the first and
 * last child, and each fill or removal keeps them in step.
 */
package com.renvilin.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;

public class HorizontalListView extends AdapterView<ListAdapter> {
	public boolean enabled = true;
	protected ListAdapter adapter;
	/**
	 * This is the adapter position just left of the first child; -1 means the first child is item
	 * 0.
	 */
	int leftIndex = -1;
	/**
	 * This is the adapter position of the next item to add on the right; it equals getCount() once
	 * the last item is a child.
	 */
	private int rightIndex = 0;

	// the maximum scroll offset, known once the last item has been laid out
	private int maxScrollX = Integer.MAX_VALUE;

	// the pixel position of the left-most edge
	private int leftEdgeX = 0;

	/**
	 * scrollX is the target offset in pixels and lastScrollX is the offset the children were last
	 * laid out at; their difference is the shift onLayout applies.
	 */
	protected int scrollX;
	protected int lastScrollX;
	protected Scroller scroller; 
	private GestureDetector gestureDetector; 
	/**
	 * Views removed from either edge wait here and are handed back to adapter.getView as
	 * convertView when new items are added.
	 */
	private Queue<View> viewCache = new LinkedList<View>();
	AdapterView.OnItemSelectedListener onItemSelectedListener;  
	AdapterView.OnItemClickListener onItemClickListener;  
	AdapterView.OnItemLongClickListener onItemLongClickListener;  
	/**
	 * The data observer sets this flag so that the next onLayout rebuilds the children while
	 * keeping the scroll offset.
	 */
	boolean dataChanged = false;
	private boolean useChildHeight = true;

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		reset();
	}

	/**
	 * Restores the indices and offsets of an empty row at scroll 0 and creates a fresh Scroller
	 * and GestureDetector, which drops any running fling.
	 */
	private synchronized void reset() {
		 leftIndex = -1;
		 rightIndex = 0;
		 leftEdgeX = 0;
		 lastScrollX = 0;
		 scrollX = 0;
		 maxScrollX = Integer.MAX_VALUE;

		 scroller = new Scroller(this.getContext());
		 gestureDetector = new GestureDetector(this.getContext(), gestureCallback);
	}

	private void fillEdges(int dx) {
		// The right edge is filled first, then the left; when there are no children, both fills
		// start from 0.
		View rightChild = this.getChildAt(this.getChildCount() - 1);
		this.fillRight(rightChild == null ? 0 : rightChild.getRight(), dx);
		View leftChild = this.getChildAt(0);
		this.fillLeft(leftChild == null ? 0 : leftChild.getLeft(), dx);
	}

	private void fillRight(int rightEdge, int dx) {
		// Adds items while the new right edge, shifted by dx, falls short of the view width.
		// Example: with width 300, items 100 wide, a start at 0 and dx 0, items 0, 1 and 2 are
		// added and the fill stops at edge 300.
		while(rightEdge + dx < this.getWidth() && rightIndex < adapter.getCount()) {
			View child = adapter.getView(rightIndex, viewCache.poll(), this);
			this.addAndMeasureChild(child, -1);

			rightEdge += child.getMeasuredWidth();

			if(rightIndex == adapter.getCount() - 1) {
				// When the last item is added, this is the content width beyond the view. Three
				// 80-pixel items at lastScrollX 0 in a 300-pixel view give 240 - 300 = -60, which
				// the next check raises to 0.
				maxScrollX = lastScrollX + rightEdge - this.getWidth();
			}

			if(maxScrollX < 0) {
				maxScrollX = 0;
			}

			rightIndex += 1;
		}
	}

	private void addAndMeasureChild(View child, int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if(params == null) {
			// A child without layout params gets MATCH_PARENT in both directions.
			params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}

		this.addViewInLayout(child, viewPos, params, true);
		// AT_MOST allows each child to be at most as large as this view in each direction.
		child.measure(MeasureSpec.makeMeasureSpec(this.getWidth(), MeasureSpec.AT_MOST),
				MeasureSpec.makeMeasureSpec(this.getHeight(), MeasureSpec.AT_MOST));
	}

	final synchronized void reloadAll() {
		this.reset();
		this.removeAllViewsInLayout();
		this.requestLayout();
	}

	private void removeOffscreenChildren(int dx) {
		View child = this.getChildAt(0);
		// Children whose right edge would sit at or left of 0 after the shift are removed from the
		// left. leftEdgeX moves past their widths so the remaining children keep their places.
		while(child != null && child.getRight() + dx <= 0) {
			this.leftEdgeX += child.getMeasuredWidth();
			viewCache.offer(child);
			this.removeViewInLayout(child);
			leftIndex++;
			child = this.getChildAt(0);
		}

		child = this.getChildAt(this.getChildCount() - 1);
		// Children whose left edge would sit at or beyond the width are removed from the right,
		// and rightIndex steps back for each one.
		while(child != null && child.getLeft() + dx >= this.getWidth()) {
			viewCache.offer(child);
			this.removeViewInLayout(child);
			rightIndex--;
			child = this.getChildAt(this.getChildCount() - 1);
		}
	}

	private void fillLeft(int leftEdge, int dx) {
		// Prepends items from right to left until the left gap is covered or item 0 is placed,
		// moving leftEdgeX left by each width.
		while(leftEdge + dx > 0 && leftIndex >= 0) {
			View child = adapter.getView(leftIndex, viewCache.poll(), this);
			this.addAndMeasureChild(child, 0);

			leftEdge -= child.getMeasuredWidth();
			leftIndex--;
			this.leftEdgeX -= child.getMeasuredWidth();
		}
	}

	private void positionChildren(int dx) {
		int childCount = this.getChildCount();
		if(childCount > 0) {
			// Example: leftEdgeX -30 and dx -20 put the first child at -50, with each following
			// child placed directly after the previous one, all at top 0.
			this.leftEdgeX += dx;
			int left = this.leftEdgeX;
			for(int i = 0; i < this.getChildCount(); i++) {
				View child = this.getChildAt(i); 
				int width = child.getMeasuredWidth(); 
				child.layout(left, 0, left + width, child.getMeasuredHeight());
				left += width;
			}
		}
	}

	private GestureDetector.OnGestureListener gestureCallback = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			return HorizontalListView.this.onDown(e);
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return HorizontalListView.this.onFling(e1, e2, velocityX, velocityY);
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			synchronized(HorizontalListView.this) {
				// distanceX is positive when the finger moves left, which raises scrollX and
				// reveals later items.
				scrollX += (int)distanceX;
			}
			requestLayout();
			return true;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			for(int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if(onItemClickListener != null && e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
					// Child i is adapter item leftIndex + 1 + i. With leftIndex 4, the third child
					// (i = 2) reports position 7.
					onItemClickListener.onItemClick(HorizontalListView.this, child, leftIndex + 1 + i, adapter.getItemId(leftIndex + 1 + i));
					break;
				}
			}
			return true;
		}
	};
	private float downX;
	private float downY;
	/** 0无状态，1横向滑动 */
	private int scrollingHorizontally=0;

	protected boolean onDown(MotionEvent e) {
		// Stopping a running fling lets a touch hold the row in place.
		scroller.forceFinished(true); 
		return true;
	}


	protected boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {   
		synchronized(HorizontalListView.this) {
			// The velocity is negated because a leftward fling must increase scrollX, and the
			// 0..maxScrollX range keeps the fling inside the content.
			scroller.fling(scrollX, 0, (int)-velocityX, 0, 0, maxScrollX, 0, 0);
		} 
		requestLayout();

		return true; 
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children receive the event first, and the gesture detector still sees every event, so
		// scrolling works even when a child consumes the touch.
		boolean handled = super.dispatchTouchEvent(ev);
		handled |= gestureDetector.onTouchEvent(ev);
		return handled;
	}

	@Override
	public ListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	protected synchronized void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		if(this.adapter == null){
			return;
		}

		if(this.dataChanged) {
			// reset sets lastScrollX to 0, so restoring scrollX to the old offset makes dx the
			// whole old offset. The row is then rebuilt from item 0 and shifted back to that
			// position.
			int oldCurrentX = this.lastScrollX;
			this.reset();
			this.removeAllViewsInLayout();
			this.scrollX = oldCurrentX;
			this.dataChanged = false;
		}

		// While a fling is running, its current position replaces scrollX.
		if(scroller.computeScrollOffset()) {
			int scrollx = scroller.getCurrX();
			this.scrollX = scrollx;
		} 
		// Reaching either end clamps the offset and ends the fling there.
		if(this.scrollX <= 0) {
			this.scrollX = 0;
			scroller.forceFinished(true);
		}
		if(this.scrollX >= maxScrollX) {
			this.scrollX = maxScrollX;
			scroller.forceFinished(true);
		}

		int dx = this.lastScrollX - this.scrollX;
		this.removeOffscreenChildren(dx);

		this.fillEdges(dx);
		this.positionChildren(dx);

		this.lastScrollX = this.scrollX;

		if(!scroller.isFinished()) {
			// A FlingRunnable is posted while the scroller has not finished, so layout runs again
			// for the next fling position.
			this.post(new FlingRunnable(this));
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Only a height that is not EXACTLY is computed here; the width from super is kept.
		if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
			int height = 0;
			// 高度取子View（或全部adapter项）中的最大测量高度
			if(this.useChildHeight) {

				for (int i = 0; i < this.getChildCount(); i++) {
					View child = this.getChildAt(i);
					child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
					if (child.getMeasuredHeight() > height) {
						height = child.getMeasuredHeight();
					}
				}
			} else {
				// One view per item view type is reused across the loop, so measuring every item
				// creates at most one view per type.
				HashMap<Integer, View> map = new HashMap<>();
				int cnt = getAdapter().getCount();
				for (int i = 0; i < cnt; i++) {
					int type = getAdapter().getItemViewType(i);
					View recycled = map.get(type);
					View v = getAdapter().getView(i, recycled, this);
					map.put(type,v);
					v.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
					height = v.getMeasuredHeight() > height ? v.getMeasuredHeight() : height;
				}
			}
			// AT_MOST caps the height at the spec size: children of 40 and 60 with a limit of 50
			// give 50. UNSPECIFIED keeps the maximum.
			switch(MeasureSpec.getMode(heightMeasureSpec)){
			case MeasureSpec.AT_MOST:
				int mn = MeasureSpec.getSize(heightMeasureSpec);
				height = mn>height?height:mn;  
				break;
			}
			this.setMeasuredDimension(this.getMeasuredWidth(), height);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float x;
		float y;
		switch(event.getAction()){
			case MotionEvent.ACTION_DOWN:
				downX = event.getX();
				downY = event.getY();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_OUTSIDE:
				scrollingHorizontally=0;
				break;
			case MotionEvent.ACTION_MOVE:
				x = Math.abs(event.getX() - downX);
				y = Math.abs(event.getY() - downY);
				// A mostly horizontal move has dy/dx below scrollSlopeRatio; dx 100 and dy 50 give
				// 0.5, so the parent is told not to intercept. A zero dx gives an infinite or NaN
				// ratio, which never matches.
				double angle = y/x; 
				// 横向滑动时禁止父容器拦截触摸事件
				if(angle<scrollSlopeRatio){
					scrollingHorizontally=1;
					this.getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void setAdapter(ListAdapter adapter) { 
		// Unregistering stops the previous adapter from triggering relayouts of this view.
		if(this.adapter != null) {
			this.adapter.unregisterDataSetObserver(dataObserver);
		}
		this.adapter = adapter;
		this.adapter.registerDataSetObserver(dataObserver);
		this.reloadAll();
	}
	
	public void setHeightMeasureMode(boolean mode) {
		// true sizes the height from the current children and false measures every adapter item;
		// layout is requested only when the mode actually changes.
		if(this.useChildHeight != mode) {
			this.useChildHeight = mode;
			this.requestLayout();
		}
	}

	/**
	 * onChanged keeps the scroll offset by way of dataChanged, while onInvalidated starts over at
	 * item 0 through reloadAll.
	 */
	private DataSetObserver dataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			synchronized(HorizontalListView.this) {
				dataChanged = true;
			}
			invalidate();
			requestLayout();
		}

		@Override
		public void onInvalidated() {
			reloadAll();
			invalidate();
			requestLayout();
		}
	};

	@Override
	public void setSelection(int position) { }

	@Override
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		onItemClickListener = listener;
	}

	@Override
	public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
		onItemLongClickListener = listener;

	}

	@Override
	public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {  
		onItemSelectedListener = listener;  

	}	
	
	/**
	 * 横向运动时的轴线倾斜角度
	 */
	private float scrollSlopeRatio=0.577f;
}
