/*
 * Tests ChooseCarGirdView, a plate grid backed by an adapter and a layout manager. The grid helper
 * builds one from the limitLines attribute, a logo rule for plates ending in 7, a listener that
 * records taps, and a list of generated plates. Cells are looked up after idling the looper and
 * tapped with a DOWN/UP pair, and got holds the listener calls in order. The cases cover plain
 * selection, the eight-plates-plus-more limit, moving a selected hidden plate to the front, and
 * nine plates that fit without a more cell.
 */
package com.zalravo.comm.widget.gird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalravo.comm.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseCarGirdViewTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final List<String> got = new ArrayList<>();

    private ChooseCarGirdView<String> grid(boolean limitLines, int cars) {
        ChooseCarGirdView<String> grid = new ChooseCarGirdView<>(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.limitLines, String.valueOf(limitLines)).build());
        // Plates ending in 7 get the img_inreview mark; with 12 plates only 沪A12347 has it.
        grid.setFlatShowLogo(s -> s.endsWith("7"));
        grid.setListener(new ChooseCarGirdView.RegisterChooseCarViewListener<String>() {
            public void onClickMore() { got.add("more"); }
            public void onSelectCar(String car) { got.add(car); }
        });
        activity.setContentView(grid);
        List<String> list = new ArrayList<>();
        // Plate i is 沪A1234 followed by i, so 12 cars run from 沪A12340 up to 沪A123411 for i = 11.
        for (int i = 0; i < cars; i++) list.add("沪A1234" + i);
        grid.setNewData(list);
        ShadowLooper.idleMainLooper();
        return grid;
    }

    private static View cell(ChooseCarGirdView<String> grid, int position) {
        // Idles first so that a rebind pending after setNewData, a tap or addSelectCar is applied
        // before the view is looked up.
        ShadowLooper.idleMainLooper();
        return grid.getLayoutManager().findViewByPosition(position);
    }

    private static String text(ChooseCarGirdView<String> grid, int position) {
        return ((TextView) cell(grid, position).findViewById(R.id.tv_car)).getText().toString();
    }

    private static boolean shown(ChooseCarGirdView<String> grid, int position, int id) {
        return cell(grid, position).findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static void tap(ChooseCarGirdView<String> grid, int position) {
        View v = cell(grid, position);
        float x = v.getLeft() + v.getWidth() / 2f, y = v.getTop() + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void tappingAPlateSelectsItAndTellsTheListener() {
        ChooseCarGirdView<String> grid = grid(false, 12);
        assertEquals(12, grid.getAdapter().getItemCount());
        // The cell inserts a space after the first two characters, so 沪A12347 shows as 沪A 12347.
        assertEquals("沪A 12347", text(grid, 7));
        assertTrue(shown(grid, 7, R.id.img_inreview));
        assertFalse(shown(grid, 6, R.id.img_inreview));
        tap(grid, 4);
        assertEquals(List.of("沪A12344"), got);
        // Only the tapped cell's text view is marked selected.
        assertTrue(cell(grid, 4).findViewById(R.id.tv_car).isSelected());
        assertFalse(cell(grid, 3).findViewById(R.id.tv_car).isSelected());
    }

    @Test
    public void limitShowsEightPlatesAndAMoreCell() {
        ChooseCarGirdView<String> grid = grid(true, 12);
        // With the limit and 12 plates, the adapter holds eight plates plus the more cell at
        // position 8.
        assertEquals(9, grid.getAdapter().getItemCount());
        assertTrue(shown(grid, 8, R.id.tv_more));
        assertFalse(shown(grid, 7, R.id.tv_more));
        tap(grid, 8);
        tap(grid, 1);
        assertEquals(List.of("more", "沪A12341"), got);
    }

    @Test
    public void selectedCarAtTheNinthPlaceMovesToTheFront() {
        ChooseCarGirdView<String> grid = grid(true, 12);
        // 沪A12348 is the ninth plate, hidden behind more. Selecting it puts it at position 0 and
        // shifts 沪A12340 to position 1.
        grid.addSelectCar("沪A12348");
        assertEquals("沪A 12348", text(grid, 0));
        assertTrue(cell(grid, 0).findViewById(R.id.tv_car).isSelected());
        for (int i = 0; i < 8; i++) assertTrue(shown(grid, i, R.id.img_select)); // "more"'s holder is a plate's now
        assertEquals("沪A 12340", text(grid, 1));
    }

    @Test
    public void exactlyNineCarsShowTheNinthAsAPlate() {
        // With exactly nine plates no more cell is needed, so position 8 shows the ninth plate and
        // tapping it reports that plate.
        ChooseCarGirdView<String> grid = grid(true, 9);
        assertFalse(shown(grid, 8, R.id.tv_more));
        assertEquals("沪A 12348", text(grid, 8));
        tap(grid, 8);
        assertEquals(List.of("沪A12348"), got);
    }
}
