/*
 * Exercises HorizontalListView at 250 by 50 px with six adapter items, whose views always measure
 * 100 by 50 and carry their position as tag. touch sends events at y 25 that all share one down
 * time, with event times offset from it. shownItems reads the tags of the current children, so
 * each test can state which positions are on screen after a layout.
 */
package com.renvilin.common.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A 250 px wide list of 100 px items: dragging, tapping an item, and data invalidated by its adapter. */
@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {
	private HorizontalListView list;
	private ArrayAdapter<String> adapter;
	/**
	 * One down time for every event makes all events of a test one gesture.
	 */
	private final long down = SystemClock.uptimeMillis();

	@Before
	public void setUp() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		adapter = new ArrayAdapter<String>(activity, 0, Arrays.asList("a", "b", "c", "d", "e", "f")) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View item = new View(getContext()) {
					@Override
					protected void onMeasure(int widthSpec, int heightSpec) {
						setMeasuredDimension(100, 50);
					}
				};
				item.setTag(position);
				return item;
			}
		};
		list = new HorizontalListView(activity, null);
		list.setAdapter(adapter);
		new FrameLayout(activity).addView(list);
		layout();
	}

	@Test
	public void slowDragMovesTheItemsAndInvalidatedDataStartsAgain() {
		// Moving from x 200 to x 100 over one second scrolls 100 px. Item 0 then spans -100 to 0
		// and drops out, while items 1 to 3 cover 0 to 300 and fill the 250 px.
		touch(MotionEvent.ACTION_DOWN, 200, 0);
		touch(MotionEvent.ACTION_MOVE, 150, 500);
		touch(MotionEvent.ACTION_MOVE, 100, 1000);
		layout();
		assertEquals(Arrays.asList(1, 2, 3), shownItems());

		// After invalidation, the first three items come back starting from x 0.
		adapter.notifyDataSetInvalidated();
		layout();
		assertEquals(Arrays.asList(0, 1, 2), shownItems());
	}

	@Test
	public void tapOnAnItemReportsItsPosition() {
		int[] clicked = {-1};
		list.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
		// x 130 lies in the second item, which spans 100 to 200 with no scroll.
		touch(MotionEvent.ACTION_DOWN, 130, 0);
		touch(MotionEvent.ACTION_UP, 130, 50);
		// Idling the main looper lets whatever the tap posted run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(1, clicked[0]);
	}

	private void touch(int action, float x, long after) {
		list.dispatchTouchEvent(MotionEvent.obtain(down, down + after, action, x, 25, 0));
	}

	private void layout() {
		list.measure(View.MeasureSpec.makeMeasureSpec(250, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(50, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 250, 50);
	}

	private List<Object> shownItems() {
		List<Object> tags = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
			tags.add(list.getChildAt(i).getTag());
		return tags;
	}
}
