/*
 * Robolectric tests for SwipeRefreshMoreLayout paging. setUp builds the layout and runs
 * onFinishInflate by reflection. It then gives the layout a BaseQuickAdapter, records each page
 * the layout asks for in asked, and starts an auto refresh. Tests answer with
 * onRefreshCompale(page, totalPages, items) and scroll to the last row to trigger the next
 * load-more request. They check the footer state by which of its child views is visible. idle
 * advances the main looper 300 ms after each step so posted and slightly delayed work runs.
 */
package com.zalravo.comm.widget.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravo.comm.http.entity.PageList;
import com.zalravo.comm.widget.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SwipeRefreshMoreLayoutTest {
    /**
     * Page numbers the layout requested, in order; the auto refresh in setUp contributes the first
     * 1.
     */
    private final List<Integer> asked = new ArrayList<>();
    private Activity activity;
    private SwipeRefreshMoreLayout layout;
    private BaseQuickAdapter<String, BaseViewHolder> adapter;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        layout = new SwipeRefreshMoreLayout(activity);
        // what LayoutInflater does once the XML element's children are in
        Method finishInflate = View.class.getDeclaredMethod("onFinishInflate");
        finishInflate.setAccessible(true);
        finishInflate.invoke(layout);
        activity.setContentView(layout);
        adapter = new BaseQuickAdapter<String, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(android.R.id.text1, item);
            }
        };
        layout.setAdapter(adapter, true);
        layout.setOnLoadListener2(asked::add);
        // Starts a refresh as if the user had pulled, which asks the listener for page 1.
        layout.onAutoRefresh();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    private static List<String> page(int page) {
        List<String> items = new ArrayList<>();
        // Twenty items per page, named page-index, so page 3's last item is 3-19 at overall index
        // 59.
        for (int i = 0; i < 20; i++) items.add(page + "-" + i);
        return items;
    }

    private View scrollToEnd() {
        RecyclerView rv = layout.getRecyclerView();
        // getItemCount counts the adapter's load-more footer too, so the last position is the
        // footer row that the helper returns.
        layout.scrollToPosition(adapter.getItemCount() - 1);
        idle();
        return rv.findViewHolderForAdapterPosition(adapter.getItemCount() - 1).itemView;
    }

    private static boolean shows(View footer, int id) {
        return footer.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void refreshThenPagesAppendUntilTheLastEndsLoadMore() {
        // the header plays the animation-list's frames by hand while refreshing
        ImageView header = layout.findViewById(R.id.swipe_refresh_header);
        assertTrue(layout.isRefreshing() && header.getDrawable() instanceof GradientDrawable);
        // Page 1 of 3 ends the refresh; the later answers append pages 2 and 3.
        layout.onRefreshCompale(1, 3, page(1));
        idle();
        assertFalse(layout.isRefreshing());
        assertEquals(Arrays.asList(1), asked);
        scrollToEnd();
        layout.onRefreshCompale(2, 3, page(2));
        idle();
        scrollToEnd();
        layout.onRefreshCompale(3, 3, page(3));
        idle();
        View footer = scrollToEnd();
        // Each answer followed by a scroll to the end asked for the next page. Page 3 of 3 is the
        // last, so no further page is requested and the footer shows its end view.
        assertEquals(Arrays.asList(1, 2, 3), asked);
        assertEquals(60, adapter.getData().size());
        assertEquals("3-19", adapter.getItem(59));
        assertTrue(shows(footer, R.id.load_more_load_end_view));
    }

    @Test
    public void failedLoadMoreRetriedAsksForTheSamePage() {
        layout.onRefreshCompale(1, 3, page(1));
        idle();
        scrollToEnd();
        // The failure answers the pending request for page 2. The next scroll asks for nothing
        // more; only the tap on the fail footer retries, which adds the second 2.
        layout.onLoadMoreFail();
        idle();
        View footer = scrollToEnd();
        assertTrue(shows(footer, R.id.load_more_load_fail_view));
        footer.performClick();
        idle();
        assertEquals(Arrays.asList(1, 2, 2), asked);
        layout.onRefreshCompale(2, 3, page(2));
        idle();
        scrollToEnd();
        // Once page 2 arrives, the next scroll asks for page 3.
        assertEquals(Arrays.asList(1, 2, 2, 3), asked);
    }

    @Test
    public void emptyFirstPageShowsTheEmptyView() {
        View empty = CommEmptyView.creatorDef(activity);
        layout.setEmptyView(empty);
        // A page-1 result with zero total pages and no items is an empty first result.
        PageList<String> none = new PageList<>();
        none.setNowPage(1);
        none.setTotalPage(0);
        layout.onRefreshCompale(none);
        idle();
        RecyclerView rv = layout.getRecyclerView();
        // The RecyclerView's only child is the empty view itself, showing its default message.
        assertEquals(1, rv.getChildCount());
        assertEquals(empty, rv.getChildAt(0));
        assertEquals("没有找到相关信息", ((TextView) empty.findViewById(R.id.tv_message)).getText().toString());
        assertEquals(Arrays.asList(1), asked);

        layout.onDestory();
        layout.onRefreshCompale(none); // a late result after destroy is dropped
    }
}
