package com.zalravo.comm.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravo.comm.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlateNumberDialogTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();

    @Test
    public void keyboardShowsProvincesThenLettersAndReportsTapsAndDelete() {
        List<PlateNumberDialog.Build> builds = Arrays.asList(PlateNumberDialog.Build.getPalteProvinceData(),
                PlateNumberDialog.Build.getPalteLetterData());
        List<String> events = new ArrayList<>();
        PlateNumberDialog dialog = new PlateNumberDialog(activity, false).setData(builds)
                .setISelect(new PlateNumberDialog.ISelect<String>() {
                    @Override
                    public void onItemSelect(PlateNumberDialog d, PlateNumberDialog.Build<String> build, View view, String data, int position) {
                        events.add(data + "@" + position);
                        d.changeData(builds.get(1));
                    }

                    @Override
                    public void onDelte(PlateNumberDialog d, PlateNumberDialog.Build<String> build) {
                        events.add("delete " + build.data.get(0));
                    }
                });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView rv = dialog.findViewById(R.id.rv_view);
        assertEquals(36, rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("A", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        dialog.findViewById(R.id.bt_del).performClick();
        assertEquals(List.of("皖@1", "delete A"), events);
        dialog.showToast("<font color=\"#ff0000\">请输入车牌</font>");
        assertEquals("请输入车牌", ((TextView) dialog.findViewById(R.id.tv_toast)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.cl_select_content1).getVisibility());
        dialog.findViewById(R.id.bt_cancle).performClick();
        assertFalse(dialog.isShowing());

        PlateNumberDialog newEnergy = new PlateNumberDialog(activity, true).setData(builds);
        newEnergy.show();
        assertEquals(View.VISIBLE, newEnergy.findViewById(R.id.cl_select_content1).getVisibility());
        assertEquals(View.GONE, newEnergy.findViewById(R.id.tv_select_content).getVisibility());
    }
}
