/*
 * Robolectric test of StaggeredGridView in a 200 by 300 pixel box. Each item is placed under
 * whichever column currently ends higher, and only items that start within the visible area get
 * child views. A tap reports the position of the item under it, a drag scrolls the content without
 * reporting a click, and an item added to the adapter is laid out on the next pass.
 */
package com.talvelor.screen;

import static org.junit.Assert.assertEquals;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.talvelor.screen.view.StaggeredGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StaggeredGridViewTest {

    /** Items as high as their number. */
    private static ArrayAdapter<Integer> adapter(Integer... heights) {
        // The list is copied into an ArrayList because the fixed-size list from Arrays.asList
        // would make the later items.add throw. The resource id 0 is never used, because getView
        // is overridden.
        return new ArrayAdapter<Integer>(RuntimeEnvironment.getApplication(), 0, new ArrayList<>(Arrays.asList(heights))) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View item = new View(getContext());
                // Each item is full column width, and its height in pixels is its integer value.
                item.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getItem(position)));
                return item;
            }
        };
    }

    private static void layout(StaggeredGridView grid) {
        grid.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 200, 300);
    }

    @Test
    public void itemsGoUnderTheShorterColumnAndTapsReportTheirPosition() {
        StaggeredGridView grid = new StaggeredGridView(RuntimeEnvironment.getApplication(), null);
        ArrayAdapter<Integer> items = adapter(100, 50, 30, 80, 400, 250, 60);
        grid.setAdapter(items);
        layout(grid);

        // Worked from the heights: item 0 (100) goes left at 0. Items 1 (50), 2 (30) and 3 (80) go
        // right at 0, 50 and 80, because the right column stays shorter. That leaves the columns
        // ending at 100 and 160, so item 4 (400) goes left at 100. Item 5 (250) then goes right at
        // 160, ending at 410. Item 6 would be next on the right at 410, past the 300 pixel bottom.
        int[][] leftAndTop = {{0, 0}, {100, 0}, {100, 50}, {100, 80}, {0, 100}};
        for (int position = 0; position < leftAndTop.length; position++) {
            assertEquals(leftAndTop[position][0], grid.getChildAt(position).getLeft());
            assertEquals(leftAndTop[position][1], grid.getChildAt(position).getTop());
        }
        // Item 6 would start below the screen: it is made only once scrolled to.
        assertEquals(6, grid.getChildCount());

        int[] clicked = {-1};
        grid.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
        // The point x 150, y 70 lies in the right column, between item 2's top at 50 and its
        // bottom at 80.
        TestSupport.tap(grid, 150, 70);
        assertEquals(2, clicked[0]);

        clicked[0] = -1;
        // A drag from y 250 to y 50 scrolls the content up by 200. Item 4's top moves from 100 to
        // -100, and item 6, at content y 410, now falls inside the window from 200 to 500.
        TestSupport.touch(grid, MotionEvent.ACTION_DOWN, 50, 250);
        TestSupport.touch(grid, MotionEvent.ACTION_MOVE, 50, 150);
        TestSupport.touch(grid, MotionEvent.ACTION_MOVE, 50, 50);
        TestSupport.touch(grid, MotionEvent.ACTION_UP, 50, 50);
        // Dragged up by 200, and not a tap.
        assertEquals(-100, grid.getChildAt(4).getTop());
        assertEquals(7, grid.getChildCount());
        assertEquals(-1, clicked[0]);

        // With the 200 pixel scroll kept, the new item goes under the right column, since 470 is
        // less than 500. Its top at 470 lies within the window, so it gets a child as well.
        items.add(10);
        layout(grid);
        assertEquals(8, grid.getChildCount());
    }
}
