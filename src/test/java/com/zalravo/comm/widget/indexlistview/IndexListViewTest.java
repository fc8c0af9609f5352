/*
 * Robolectric tests for IndexListView, which sorts items under letter tags and jumps to a letter
 * from its IndexBar. Each test feeds Name beans through show. show installs a one-line text
 * adapter, attaches the view, sets the data and drains the main looper. Only then do the tests
 * read the sorted data, the child view positions, or the scroll position after a touch on the bar.
 * Nothing can be read before show returns, because sorting and layout only finish once the looper
 * has run.
 */
package com.zalravo.comm.widget.indexlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalravo.comm.widget.indexbar.bean.BaseIndexPinyinBean;
import com.zalravo.comm.widget.indexbar.widget.IndexBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class IndexListViewTest {
    /**
     * Minimal bean whose getTarget supplies the text that BaseIndexPinyinBean indexes. The raw
     * name is kept in its own field so tests can print it beside the suspension tag.
     */
    static class Name extends BaseIndexPinyinBean {
        final String name;
        Name(String name) { this.name = name; }
        @Override public String getTarget() { return name; }
    }

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final IndexListView<Name> view = new IndexListView<>(activity);

    /**
     * Returns each item as its suspension tag followed by its name, in the order the view holds
     * after sorting; for example 张三 comes back as Z张三.
     */
    private List<String> show(String... names) {
        view.setAdapter(new BaseQuickAdapter<Name, BaseViewHolder>(android.R.layout.simple_list_item_1) {
            @Override protected void convert(BaseViewHolder helper, Name item) { helper.setText(android.R.id.text1, item.name); }
        });
        activity.setContentView(view);
        List<Name> list = new ArrayList<>();
        for (String n : names) list.add(new Name(n));
        view.setNewData(list);
        // Runs the posted work so that the re-sorted data and the RecyclerView layout are both in
        // place before getData or any child view is read.
        ShadowLooper.idleMainLooper();
        List<String> shown = new ArrayList<>();
        for (Name n : view.getData()) shown.add(n.getSuspensionTag() + n.name);
        return shown;
    }

    @Test
    public void itemsAreSortedByPinyinInitialWithOthersLast() {
        // Latin names are tagged by their first letter, so Bob goes under B, and the digit-led 123
        // goes last under #.
        assertEquals(List.of("A阿明", "BBob", "L李四", "W王五", "Z张三", "Z赵六", "#123"),
                show("张三", "123", "李四", "赵六", "Bob", "王五", "阿明"));
        assertEquals(View.VISIBLE, view.getIndexBar().getVisibility());
    }

    @Test
    public void eachLetterGroupGetsAHeaderStrip() {
        show("张三", "李四", "赵六", "王五");
        RecyclerView rv = view.getRecyclerView();
        // The sorted data is 李四, 王五, 张三, 赵六, so children 0 to 3 fall under L, W, Z and Z. A header
        // strip sits above the first item of each letter, which is why the gap before 赵六 is zero:
        // it shares Z with 张三.
        View li = rv.getChildAt(0), wang = rv.getChildAt(1), zhang = rv.getChildAt(2), zhao = rv.getChildAt(3);
        // The first child's top equals the strip height, because that strip is the only thing
        // above it.
        int strip = li.getTop();
        assertTrue(strip > 0);
        assertEquals(strip, wang.getTop() - li.getBottom());
        assertEquals(strip, zhang.getTop() - wang.getBottom());
        assertEquals(0, zhao.getTop() - zhang.getBottom());
    }

    @Test
    public void touchingALetterScrollsToItsFirstItem() {
        List<String> names = new ArrayList<>();
        // Twelve items for each of A, L, W and Z make 48 rows, so the jump to L is a real scroll.
        // 李0 lands at index 12, right after the twelve A items.
        for (String s : new String[]{"阿", "李", "王", "张"}) for (int i = 0; i < 12; i++) names.add(s + i);
        show(names.toArray(new String[0]));
        IndexBar bar = view.getIndexBar();
        // The bar's inner height is split into 27 equal rows. Touching the middle of row 'L' - 'A'
        // = 11 targets L.
        float row = (bar.getHeight() - bar.getPaddingTop() - bar.getPaddingBottom()) / 27f;
        float y = bar.getPaddingTop() + row * ('L' - 'A') + row / 2;
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, y, 0));
        ShadowLooper.idleMainLooper();
        LinearLayoutManager lm = (LinearLayoutManager) view.getRecyclerView().getLayoutManager();
        // Position 12 is the first L item, because the A group fills positions 0 to 11.
        assertEquals(12, lm.findFirstVisibleItemPosition());
        assertEquals("李0", view.getData().get(12).name);
    }
}
