/*
 * Drives a PagedGridLayoutManager in a Robolectric activity through a first layout, two page-downs
 * and one page-up, and records what its listener hears. Each callback reads the manager's state
 * when it fires, so each entry shows both which change was reported and its new value. A flag that
 * keeps its value adds no entry: canScrollUp on the way back to page 1, and the starting page
 * index, are both absent.
 */
package com.valsaren.components.helpers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PagedGridLayoutManagerTest {

    /** Ten items, two per row, two rows on a 400 px page: three pages, the last one aligned to the end. */
    @Test
    public void pagesUpAndDownThroughAGridAndReportsOnlyChanges() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list, new ViewGroup.LayoutParams(400, 400));
        PagedGridLayoutManager manager = new PagedGridLayoutManager(list, 2, 2);
        List<String> changes = new ArrayList<>();
        manager.setListener(new PagedGridLayoutManager.Listener() {
            public void onPageCountChanged() { changes.add(manager.getPageCount() + " pages"); }
            public void onCurrentPageIndexChanged() { changes.add("page " + manager.getCurrentPageIndex()); }
            public void onCanScrollUpChanged() { changes.add("up " + manager.canScrollUp()); }
            public void onCanScrollDownChanged() { changes.add("down " + manager.canScrollDown()); }
        });
        list.setLayoutManager(manager);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = new View(activity);
                // Each item takes its layout params from the manager, so the 190 px height
                // asserted below is the height the manager gives an item on this 400 px page.
                item.setLayoutParams(manager.createItemLayoutParams(5, 0));
                return new RecyclerView.ViewHolder(item) { };
            }

            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) { }

            public int getItemCount() { return 10; }
        });
        // Runs the queued first layout, which alone yields "3 pages" and "down true"; canScrollUp
        // stays false on the first page and is not reported.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(190, list.getChildAt(0).getHeight());
        for (Runnable scroll : new Runnable[]{manager::scrollPageDown, manager::scrollPageDown, manager::scrollPageUp}) {
            scroll.run();
            // Advances the main looper's clock two seconds after each step, so the posted scroll
            // work finishes and its changes are recorded before the next step starts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertEquals(List.of("3 pages", "down true", "up true", "page 1", "page 2", "down false", "page 1", "down true"), changes);
    }
}
