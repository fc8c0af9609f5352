/*
 * Robolectric tests for SelectCityView, a province, city and district picker. setUp writes a
 * two-province area tree to city.json in the cache directory, makes RxJava io work run on the
 * calling thread, and removes the stored pick history. Each test opens a fresh view through open,
 * whose listener turns each completed list of ECityAddress into a semicolon-joined string in done.
 * Grids are read with cells, which marks selected names with *. Cells are tapped with real touch
 * events through tapCell. Two open calls in one test share the history kept by AppCacheManager.
 */
package com.zalravo.comm.widget.selectcityv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.calvidor.lib.AppCacheManager;
import com.zalravo.comm.data.entity.ECityAddress;
import com.zalravo.comm.data.entity.ECityAddressKt;
import com.zalravo.comm.widget.R;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectCityViewTest {
    /**
     * AppCacheManager key for the pick history. setUp removes it, so every test starts with no
     * history.
     */
    private static final String HISTORY = "cache_history_cities_v2";
    private Activity activity;
    private final List<String> done = new ArrayList<>();

    /**
     * Builds one area node as JSON with its children inlined; a node given no kids gets an empty
     * childList.
     */
    private static String c(String code, String name, String type, String display, String... kids) {
        return "{\"areaCode\":\"" + code + "\",\"areaName\":\"" + name + "\",\"areaType\":\"" + type
                + "\",\"displayType\":\"" + display + "\",\"childList\":[" + String.join(",", kids) + "]}";
    }

    @Before
    public void setUp() throws Exception {
        // Routing io work to trampoline makes background loads run synchronously, so the tree and
        // the history are ready when the looper idles. reset in tearDown undoes this for other
        // tests.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // the city tree as CacheServer serves it from its cache file
        try (FileWriter w = new FileWriter(new File(activity.getCacheDir(), "city.json"))) {
            // 广东省 has one city, 广州市, with four districts, enough to hit the three-pick limit. 浙江省
            // has one city, 杭州市, with no districts.
            w.write("[" + c("440000", "广东省", "0", "1",
                    c("440100", "广州市", "1", "2", c("440106", "天河区", "2", "3"), c("440104", "越秀区", "2", "3"),
                            c("440105", "海珠区", "2", "3"), c("440111", "白云区", "2", "3")))
                    + "," + c("330000", "浙江省", "0", "1", c("330100", "杭州市", "1", "2")) + "]");
        }
        AppCacheManager.removeCache(HISTORY);
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    private SelectCityView open() {
        SelectCityView view = new SelectCityView(activity, Robolectric.buildAttributeSet().build());
        // Each listener call is one completed pick. formatString joins the levels, so picking 天河区
        // yields 广东省广州市天河区.
        view.setListener(list -> {
            StringBuilder b = new StringBuilder();
            for (ECityAddress a : list) b.append(ECityAddressKt.formatString(a)).append(';');
            done.add(b.toString());
        });
        activity.setContentView(view);
        // Lets the posted loading and layout finish so the grids have children to read.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static String cells(View part) {
        return gridCells(part.findViewById(R.id.recommend_recycler_view));
    }

    private static String gridCells(RecyclerView rv) {
        StringBuilder b = new StringBuilder();
        // Only children that are laid out are listed, so the expectations assume every cell fits
        // on screen.
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_name);
            b.append(name.isSelected() ? "*" : "").append(name.getText()).append(' ');
        }
        return b.toString().trim();
    }

    /** Taps the cell showing text, through the grid's touch listener as a finger would. */
    private static void tap(View part, String text) {
        tapCell(part.findViewById(R.id.recommend_recycler_view), text);
    }

    /** Taps the grid's cell whose tv_name shows text, through the grid's touch listener as a finger would. */
    public static void tapCell(RecyclerView rv, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            View cell = rv.getChildAt(i);
            if (((TextView) cell.findViewById(R.id.tv_name)).getText().toString().equals(text)) {
                // Touches the centre of the cell's bounds in the grid's coordinates. DOWN and then
                // UP 10 ms later at the same point is the tap the grid's touch listener handles.
                float x = (cell.getLeft() + cell.getRight()) / 2f, y = (cell.getTop() + cell.getBottom()) / 2f;
                long t = SystemClock.uptimeMillis();
                rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, y, 0));
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        // The failure message lists what the grid did show, so a wrong expectation is easy to see.
        throw new AssertionError("no cell " + text + " in " + gridCells(rv));
    }

    @Test
    public void browsingToADistrictAndConfirmingReportsTheAddressAndKeepsIt() {
        SelectCityView view = open();
        // With the confirm button on, picks wait for btn_sure instead of completing at once.
        view.setCommitBtn(true);
        View choose = view.findViewById(R.id.select_view);
        // The top level puts 全国 before the provinces, and each deeper level starts with a
        // whole-area cell, 全省 or 全市.
        assertEquals("全国 广东 浙江", cells(choose));
        tap(choose, "广东");
        assertEquals("全省 广州市", cells(choose));
        tap(choose, "广州市");
        assertEquals("全市 天河区 越秀区 海珠区 白云区", cells(choose));
        tap(choose, "天河区");
        assertEquals("全市 *天河区 越秀区 海珠区 白云区", cells(choose));
        assertTrue(done.isEmpty()); // waits for the confirm button
        view.findViewById(R.id.btn_sure).performClick();
        assertEquals("[广东省广州市天河区;]", done.toString());
        // The confirmed pick is saved to the history, found here by the district code 440106.
        String stored = AppCacheManager.getCache(HISTORY, String.class, "");
        assertTrue(stored, stored.contains("440106"));
    }

    @Test
    public void multipleChoiceStopsAtThreeAndAWholeCityReplacesItsDistricts() {
        SelectCityView view = open();
        // In multiple mode with the destination strip shown, the fourth district is refused with a
        // toast and the first three stay selected.
        view.setSelectMode(SelectCityView.MULTIPLE_MODE);
        view.setDestinationShow(true);
        View choose = view.findViewById(R.id.select_view);
        tap(choose, "广东");
        tap(choose, "广州市");
        for (String d : new String[]{"天河区", "越秀区", "海珠区", "白云区"}) tap(choose, d);
        assertEquals("目的地最多3个", ShadowToast.getTextOfLatestToast());
        assertEquals("全市 *天河区 *越秀区 *海珠区 白云区", cells(choose));
        assertEquals("*天河区 *越秀区 *海珠区", cells(view.findViewById(R.id.destination_view)));
        // Choosing 全市 replaces the three districts with one 广州市 entry, so getSelectCities has size
        // 1.
        tap(choose, "全市");
        assertEquals("*全市 天河区 越秀区 海珠区 白云区", cells(choose));
        assertEquals("*广州市", cells(view.findViewById(R.id.destination_view)));
        assertEquals(1, view.getSelectCities().size());
    }

    @Test
    public void picksGoToHistoryNewestFirstAndTheGridShowsTheLastThree() {
        SelectCityView view = open();
        View choose = view.findViewById(R.id.select_view);
        tap(choose, "广东");
        tap(choose, "广州市");
        for (String d : new String[]{"天河区", "越秀区", "海珠区", "白云区"}) tap(choose, d);
        assertEquals(4, done.size()); // single mode without a confirm button: each pick completes

        // The second view reads the history stored by the first. Newest first gives 白云区, 海珠区, 越秀区,
        // and only three of the four picks are shown.
        view = open();
        view.setHistoryShow(true);
        View history = view.findViewById(R.id.history_view);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("白云区 海珠区 越秀区", cells(history));
        // Tapping a history cell completes a pick with the full address.
        tap(history, "越秀区");
        assertEquals("广东省广州市越秀区;", done.get(done.size() - 1));
        ((SelectCityViewPath2History) history).setNewData(null); // history cleared elsewhere
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", cells(history));
    }

    @Test
    public void anUnreadableStoredHistoryIsReadAsEmpty() {
        // A stored value that is not JSON is read as an empty history, so the new pick 全国 becomes
        // its only entry.
        AppCacheManager.putCache(HISTORY, "not json");
        SelectCityView view = open();
        View choose = view.findViewById(R.id.select_view);
        tap(choose, "全国");
        assertEquals("[全国;]", done.toString());
        view = open();
        view.setHistoryShow(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("全国", cells(view.findViewById(R.id.history_view)));
    }

    @Test
    public void detailedAddressModeShowsItsHintAndNoWholeAreaCells() {
        SelectCityView view = open();
        View hint = view.findViewById(R.id.tv_title_2);
        assertEquals(View.GONE, hint.getVisibility());
        // Detailed-address mode shows the tv_title_2 hint and drops the whole-area cells, so the
        // top level lists just the provinces.
        view.setDetailsAddress();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, hint.getVisibility());
        View choose = view.findViewById(R.id.select_view);
        assertEquals("广东 浙江", cells(choose));
        tap(choose, "浙江");
        tap(choose, "杭州市");
        // 杭州市 has no districts in the tree, and the grid then shows a single 市辖区 cell.
        assertEquals("市辖区", cells(choose));
    }
}
