/*
 * Exercises the dialogs in this package on one activity: three list-based BaseDialog fragments,
 * NormalInfoDialog with its buttons and listener, and PlateNumberDialog as a keyboard. Each
 * fragment dialog is shown and the main looper idled so its views and rows exist. Rows are found
 * by adapter position and tapped with real touch events, and events records what the callbacks
 * reported, in order. A fragment dialog counts as closed once isAdded is false; PlateNumberDialog
 * is checked with isShowing.
 */
package com.zalravo.comm.widget.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravo.comm.ui.BaseDialog;
import com.zalravo.comm.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    private final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final List<Object> events = new ArrayList<>();

    /**
     * setClick takes a Kotlin lambda that returns Unit, so this helper records the event and
     * returns Unit.INSTANCE.
     */
    private Unit add(Object event) {
        events.add(event);
        return Unit.INSTANCE;
    }

    private static void idle() {
        // Runs pending main-looper work, including fragment transactions from show and dismiss, so
        // views exist and removals take effect before the assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static RecyclerView.ViewHolder row(BaseDialog dialog, int listId, int position) {
        // Returns null for any position the RecyclerView has not laid out, so callers only use
        // rows visible right after show.
        return ((RecyclerView) dialog.requireView().findViewById(listId)).findViewHolderForAdapterPosition(position);
    }

    private static void tap(BaseDialog dialog, int listId, int position) {
        RecyclerView rv = dialog.requireView().findViewById(listId);
        View r = rv.findViewHolderForAdapterPosition(position).itemView;
        float x = r.getLeft() + r.getWidth() / 2f, y = r.getTop() + r.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A DOWN then an UP at the row's centre, 50 ms apart, goes through the RecyclerView's own
        // touch dispatch. It therefore reaches whatever click handling the list uses.
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        rv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Idling afterwards lets a dismiss triggered by the tap complete.
        idle();
    }

    private static int color(BaseDialog dialog, int position) {
        // The cast relies on each MenuDialogV2 row in recycler_view being a TextView itself.
        return ((TextView) row(dialog, R.id.recycler_view, position).itemView).getCurrentTextColor();
    }

    private static String text(BaseDialog dialog, int id) {
        return ((TextView) dialog.requireView().findViewById(id)).getText().toString();
    }

    @Test
    public void chooseDialogTicksTheChosenRowAndATapReportsTheItemAndDismisses() {
        ChooseDialogV1<String> dialog = ChooseDialogV1.instance(List.of("平板", "高栏", "厢式")).setTitle("车型").setChoose("高栏")
                .setClick((item, pos) -> add(item + "@" + pos));
        dialog.show(activity);
        idle();
        assertEquals("车型", text(dialog, R.id.tv_title));
        // setChoose("高栏") matches the item at position 1, so only that row's tick is visible.
        assertEquals(View.GONE, row(dialog, R.id.recyclerView, 0).itemView.findViewById(R.id.img_choose).getVisibility());
        assertEquals(View.VISIBLE, row(dialog, R.id.recyclerView, 1).itemView.findViewById(R.id.img_choose).getVisibility());
        tap(dialog, R.id.recyclerView, 2);
        // The click reports item and position, here "厢式@2", and the dialog then dismisses itself.
        assertEquals(List.of("厢式@2"), events);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void menuDialogBindsRowsThroughItsLabelAndATapReportsAndDismisses() {
        MenuDialogV1<Integer> dialog = MenuDialogV1.instance(List.of(1, 2)).setFlatMap(i -> "第" + i + "项")
                .setClick((item, pos) -> add(item + "@" + pos));
        dialog.show(activity);
        idle();
        // With no title set, the title reads 请选择.
        assertEquals("请选择", text(dialog, R.id.tv_title));
        // setFlatMap turns each Integer into its row label, so 2 becomes 第2项.
        assertEquals("第2项", ((TextView) row(dialog, R.id.recyclerView, 1).itemView).getText().toString());
        tap(dialog, R.id.recyclerView, 1);
        assertEquals(List.of("2@1"), events);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void menuDialogV2ColoursEachRowAndCancelDismisses() {
        // The colour callback gets item and position: position 1 is red and every other position
        // black.
        MenuDialogV2<String> dialog = MenuDialogV2.instance(List.of("保存", "删除"))
                .setMenuTvColor((item, pos) -> pos == 1 ? Color.RED : Color.BLACK)
                .setClick((item, pos) -> add(item));
        dialog.show(activity);
        idle();
        assertEquals(Color.BLACK, color(dialog, 0));
        assertEquals(Color.RED, color(dialog, 1));
        tap(dialog, R.id.recycler_view, 0);
        assertEquals(List.of("保存"), events);
        assertFalse(dialog.isAdded());

        // A second dialog with no click listener, closed through its cancel view.
        MenuDialogV2<String> again = MenuDialogV2.instance(List.of("保存"));
        again.show(activity);
        idle();
        again.requireView().findViewById(R.id.tv_cancel).performClick();
        idle();
        assertFalse(again.isAdded());
    }

    @Test
    public void infoDialogLeavesClosingToItsListenerAndClosesItselfWithoutOne() {
        TextView content = new TextView(activity);
        NormalInfoDialog dialog = new NormalInfoDialog().setTitle("提示").setTitleMessage("确认提交?").setContentView(content)
                .setLeftBtn("取消").setListener(new NormalInfoDialog.NormalInfoDialogListener() {
                    @Override
                    public void onClickDefRightBtn(NormalInfoDialog d) {
                        events.add("right");
                        d.dismiss();
                    }

                    @Override
                    public void onClickLeftBtn(NormalInfoDialog d) {
                        events.add("left");
                    }

                    @Override
                    public void onDismiss(NormalInfoDialog d) {
                        events.add("dismissed");
                    }
                });
        dialog.show(activity);
        idle();
        assertEquals("确认提交?", text(dialog, R.id.tv_title_message));
        // setContentView puts the given view inside view_content, as its parent shows.
        assertEquals(dialog.requireView().findViewById(R.id.view_content), content.getParent());
        // With a listener set, the left button only reports "left" and the dialog stays added. The
        // right handler dismisses it itself, which in turn fires onDismiss.
        dialog.requireView().findViewById(R.id.btn_left).performClick();
        idle();
        assertTrue(dialog.isAdded());
        dialog.requireView().findViewById(R.id.btn_right).performClick();
        idle();
        assertEquals(List.of("left", "right", "dismissed"), events);
        assertFalse(dialog.isAdded());

        // Without setLeftBtn the left button is gone, and hideClose hides the close button.
        // Without a listener, the right button closes the dialog itself.
        NormalInfoDialog plain = new NormalInfoDialog().setTitle("提示").hideClose();
        plain.show(activity);
        idle();
        assertEquals(View.GONE, plain.requireView().findViewById(R.id.btn_left).getVisibility());
        assertFalse(plain.requireView().findViewById(R.id.btn_close).isShown());
        plain.requireView().findViewById(R.id.btn_right).performClick();
        idle();
        assertFalse(plain.isAdded());
    }

    @Test
    public void keyboardShowsProvincesThenLettersAndReportsTapsAndDelete() {
        // There are two key sets, provinces first and then letters; changeData in the select
        // callback switches to the letters.
        List<PlateNumberDialog.Build> builds = Arrays.asList(PlateNumberDialog.Build.getPalteProvinceData(),
                PlateNumberDialog.Build.getPalteLetterData());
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
        idle();
        RecyclerView rv = dialog.findViewById(R.id.rv_view);
        // The province set shown first has 36 keys.
        assertEquals(36, rv.getAdapter().getItemCount());
        // Position 1 is 皖. Selecting it switches the keyboard to letters, whose first key is A.
        rv.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertEquals("A", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView).getText().toString());
        // Delete reports the current build, now the letters, whose first entry is A.
        dialog.findViewById(R.id.bt_del).performClick();
        assertEquals(List.of("皖@1", "delete A"), events);
        // showToast renders the HTML, so the view holds only the inner text. cl_select_content1
        // stays hidden for a dialog built with false.
        dialog.showToast("<font color=\"#ff0000\">请输入车牌</font>");
        assertEquals("请输入车牌", ((TextView) dialog.findViewById(R.id.tv_toast)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.cl_select_content1).getVisibility());
        dialog.findViewById(R.id.bt_cancle).performClick();
        assertFalse(dialog.isShowing());

        // Built with true, the dialog shows cl_select_content1 and hides tv_select_content.
        PlateNumberDialog newEnergy = new PlateNumberDialog(activity, true).setData(builds);
        newEnergy.show();
        assertEquals(View.VISIBLE, newEnergy.findViewById(R.id.cl_select_content1).getVisibility());
        assertEquals(View.GONE, newEnergy.findViewById(R.id.tv_select_content).getVisibility());
    }
}
