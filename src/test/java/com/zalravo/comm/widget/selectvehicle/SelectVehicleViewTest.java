/*
 * Tests the vehicle type and length picker by driving it in a Robolectric activity. Each test taps
 * cells in the two grids, reads back which cells are lit, and clicks confirm to capture the pair
 * the listener reports. setUp fills both grids with a 不限 first entry and records every report as a
 * "type|length" string. An empty side of that string means the grid reported no filter.
 */
package com.zalravo.comm.widget.selectvehicle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zalravo.comm.widget.R;
import com.zalravo.comm.widget.selectcityv2.SelectCityViewTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SelectVehicleViewTest {
    private SelectVehicleView view;
    /**
     * Holds every listener call in order as type + "|" + length; confirm reads only the newest
     * entry.
     */
    private final List<String> reported = new ArrayList<>();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new SelectVehicleView(activity);
        activity.setContentView(view);
        // Each list starts with 不限, which the first test expects to be lit before any tap.
        view.setData(Arrays.asList("不限", "厢式", "平板", "高栏"), Arrays.asList("不限", "4.2", "6.8", "9.6"));
        view.setListener((type, length) -> reported.add(type + "|" + length));
        // Runs the work posted to the main looper so both grids have bound their cells before a
        // test reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Both grids hold an inner list under the same recycler_view id, so the lookup starts from the
     * grid's own container to pick the right one.
     */
    private RecyclerView grid(int id) {
        return view.findViewById(id).findViewById(R.id.recycler_view);
    }

    private void tap(int id, String text) {
        // Hands the grid and the cell's text to SelectCityViewTest's shared tap helper.
        SelectCityViewTest.tapCell(grid(id), text);
    }

    /**
     * Joins the text of every selected tv_name among the attached cells. One lit cell gives its
     * text, none gives "", and two lit cells give both texts run together, so a single-name result
     * shows exactly one cell is lit.
     */
    private String lit(int id) {
        RecyclerView rv = grid(id);
        StringBuilder lit = new StringBuilder();
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView name = rv.getChildAt(i).findViewById(R.id.tv_name);
            if (name.isSelected()) lit.append(name.getText());
        }
        return lit.toString();
    }

    private String confirm() {
        view.findViewById(R.id.btn_sure).performClick();
        // Throws if the click produced no report at all.
        return reported.get(reported.size() - 1);
    }

    @Test
    public void choosingATypeAndALengthLightsThemAndReportsThemOnConfirm() {
        assertEquals("不限", lit(R.id.select_vehicle_type));
        tap(R.id.select_vehicle_type, "平板");
        tap(R.id.select_vehicle_length, "6.8");
        assertEquals("平板", lit(R.id.select_vehicle_type));
        assertEquals("6.8", lit(R.id.select_vehicle_length));
        assertEquals("平板|6.8", confirm());
    }

    @Test
    public void tappingTheLitNoFilterCellKeepsItLitAndReportsNoFilter() {
        tap(R.id.select_vehicle_length, "不限");
        assertEquals("不限", lit(R.id.select_vehicle_length));
        // "|" means both sides came back empty: a lit 不限 cell is reported as an empty string, not
        // as its text.
        assertEquals("|", confirm());
    }

    @Test
    public void switchingBetweenTwoCellsKeepsOneLitAndTappingItAgainFallsBackToNoFilter() {
        tap(R.id.select_vehicle_type, "厢式");
        tap(R.id.select_vehicle_type, "高栏");
        assertEquals("高栏", lit(R.id.select_vehicle_type));
        assertEquals("高栏|", confirm());
        // Tapping the lit cell again unselects it, so the grid falls back to 不限 and reports an
        // empty type.
        tap(R.id.select_vehicle_type, "高栏");
        assertEquals("不限", lit(R.id.select_vehicle_type));
        assertEquals("|", confirm());
    }
}
