/*
 * Robolectric tests for the inputv2 form rows. Each test builds a row through its (Context,
 * AttributeSet) constructor, with attributes from xml, the way layout inflation would. It then
 * checks what the row shows and which listener calls it makes. Taps and text changes are driven on
 * the row's own child views. Every callback appends a string to got, so one assertEquals checks
 * both the calls and their order. got starts empty in each test because JUnit makes a new instance
 * for every test method.
 */
package com.zalravo.comm.widget.inputv2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalravo.comm.widget.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;

import java.util.ArrayList;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

@RunWith(RobolectricTestRunner.class)
public class InputRowsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Listener calls in the order they happened; each test compares the list with its expected
     * calls at the end.
     */
    private final List<String> got = new ArrayList<>();

    /** The attribute set XML inflation hands to the row's (Context, AttributeSet) constructor. */
    private static AttributeSet xml(Object... attrValues) {
        AttributeSetBuilder b = Robolectric.buildAttributeSet();
        // Arguments are read in pairs, an attribute id followed by its string value, so callers
        // pass an even count.
        for (int i = 0; i < attrValues.length; i += 2) b.addAttribute((Integer) attrValues[i], (String) attrValues[i + 1]);
        return b.build();
    }

    private static String text(View row, int id) {
        TextView tv = row.findViewById(id);
        return tv.getText().toString();
    }

    @Test
    public void clickRowShowsTitleHintAndValueAndReportsTaps() {
        // input_title_asterisk makes the title end in *, and input_click_hide_arrow sets the arrow
        // to GONE, as the asserts below check.
        InputViewClick row = new InputViewClick(activity, xml(R.attr.input_title, "车型", R.attr.input_title_asterisk, "true",
                R.attr.input_title_show_hint, "true", R.attr.input_click_content_hint, "请选车型", R.attr.input_click_hide_arrow, "true"));
        activity.setContentView(row);
        row.setListener(new InputViewClick.Listener() {
            public void onClick(int id, InputViewClick view, String text) { got.add("click " + text); }
            public void onClickTitle(int id, InputViewClick view) { got.add("title"); }
            public void onClickTitleRight(int id, InputViewClick view) { got.add("info"); }
        });
        assertEquals("车型*", text(row, R.id.tv_title));
        assertEquals("请选车型", row.getContentView().getHint().toString());
        assertEquals(View.GONE, row.getImgArrow().getVisibility());
        // Setting content empties the hint. The listener later receives the text trimmed, so "
        // 厢式货车 " arrives as 厢式货车.
        row.setContent(" 厢式货车 ");
        assertEquals("", row.getContentView().getHint().toString());
        row.performClick();
        row.getTvTitle().performClick();
        // The three taps map to three callbacks in order: the row body to onClick, the title text
        // to onClickTitle, and img_right_title to onClickTitleRight.
        row.findViewById(R.id.img_right_title).performClick();
        assertEquals(List.of("click 厢式货车", "title", "info"), got);

        // Warning mode paints the background with the red_warning color and shows the left title
        // image.
        row.setWarning(true);
        assertEquals(activity.getColor(R.color.red_warning), ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_left_title).getVisibility());
        row.setBadge(true);
        // The row has a parent because setContentView attached it above; the badge appears as that
        // parent's second child.
        assertTrue(((ViewGroup) row.getParent()).getChildAt(1) instanceof QBadgeView);
    }

    @Test
    public void editRowShowsItsHintUntilTypedAndReportsText() {
        InputViewEdit row = new InputViewEdit(activity, xml(R.attr.input_title, "重量", R.attr.input_edit_content_hint, "请输入重量"));
        row.setListener(new InputViewEdit.Listener() {
            public void onTextChanged(int id, InputViewEdit view, String text) { got.add(text); }
            public void onClickRightImg(int id, InputViewEdit view) { got.add("img"); }
        });
        // tv_hint is a separate view from the edit field, and its visibility follows whether the
        // field is empty.
        View hint = row.findViewById(R.id.tv_hint);
        assertEquals("请输入重量", text(row, R.id.tv_hint));
        assertEquals(View.VISIBLE, hint.getVisibility());
        // Every text change reaches onTextChanged. Typing 12.5 and then clearing with
        // setContent("") therefore adds 12.5 and an empty string to got.
        row.getEditText().setText("12.5");
        assertEquals(View.GONE, hint.getVisibility());
        row.setContent("");
        assertEquals(View.VISIBLE, hint.getVisibility());
        // setRightImg returns the row, so the right image is fetched and tapped in the same chain,
        // and the tap reports img.
        row.setRightImg(R.drawable.base_info).getImgRight().performClick();
        assertEquals(List.of("12.5", "", "img"), got);
    }

    @Test
    public void checkRowsStartOnTheirDefaultAndLetTheListenerVeto() {
        InputViewCheckV2 v2 = new InputViewCheckV2(activity, xml(R.attr.input_check_left_str, "是",
                R.attr.input_check_right_str, "否", R.attr.input_check_right_def, "true"));
        assertEquals("是", text(v2, R.id.rb_1));
        assertEquals(InputViewCheckV2.RIGHT, v2.getCheck());
        assertTrue(v2.getImgRight().isSelected());
        // A one-element array lets the anonymous listener read a flag the test changes later. The
        // listener's return value decides whether a click takes effect.
        boolean[] accept = {false};
        v2.setListener(new InputViewCheckV2.Listener() {
            public boolean onClickCheck(int id, InputViewCheckV2 view, int tab, String text) {
                got.add(tab + text);
                return accept[0];
            }
        });
        v2.findViewById(R.id.view_rb_2).performClick(); // the default is already chosen: no call
        v2.findViewById(R.id.view_rb_1).performClick(); // vetoed
        // The veto keeps RIGHT, yet the listener was still called; that call is the first 1是
        // entry, tab 1 being the left option.
        assertEquals(InputViewCheckV2.RIGHT, v2.getCheck());
        accept[0] = true;
        v2.findViewById(R.id.view_rb_1).performClick();
        assertEquals(InputViewCheckV2.LEFT, v2.getCheck());
        assertTrue(v2.getImgLeft().isSelected());
        assertFalse(v2.getImgRight().isSelected());
        // Both entries come from clicks on the left option, one vetoed and one accepted. The click
        // on the already-chosen right option added nothing.
        assertEquals(List.of("1是", "1是"), got);

        // A V3 row given no option strings shows 选项2 for its second option, and
        // input_check_left_def starts it on LEFT.
        InputViewCheckV3 v3 = new InputViewCheckV3(activity, xml(R.attr.input_check_left_def, "true"));
        assertEquals("选项2", text(v3, R.id.rb_2));
        assertEquals(InputViewCheckV3.LEFT, v3.getCheck());
        assertTrue(v3.getImgLeft().isSelected());
        v3.setListener(new InputViewCheckV3.Listener() {
            public boolean onClickCheck(int id, InputViewCheckV3 view, int tab, String text) {
                got.add(tab + text);
                return true;
            }
        });
        // Clicking view_rb_1 while LEFT is already chosen calls nothing. Only the click on
        // view_rb_2 reaches the listener, as 2选项2.
        v3.findViewById(R.id.view_rb_1).performClick();
        v3.findViewById(R.id.view_rb_2).performClick();
        assertEquals(InputViewCheckV3.RIGHT, v3.getCheck());
        assertEquals(List.of("1是", "1是", "2选项2"), got);

        // Without a default attribute, a V2 row starts on NONE.
        assertEquals(InputViewCheckV2.NONE, new InputViewCheckV2(activity, xml()).getCheck());
    }

    @Test
    public void imageRowShowsItsAttributeImageAndReportsTaps() {
        // The attribute is given as a resource reference string; the row's ImageView then shows
        // base_warning.
        InputViewImage row = new InputViewImage(activity, xml(R.attr.input_image_src, "@drawable/base_warning"));
        assertEquals(R.drawable.base_warning, shadowOf(row.getImg().getDrawable()).getCreatedFromResId());
        row.setListener(new InputViewImage.Listener() {
            public void onClickImg(int id, InputViewImage view) { got.add("img"); }
        });
        row.setImgRes(R.drawable.base_info); // Glide shows the placeholder at once
        assertEquals(R.drawable.base_img_placeholder_small, shadowOf(row.getImg().getDrawable()).getCreatedFromResId());
        // clearImg goes back to the image from the attribute, not to the placeholder.
        row.clearImg();
        assertEquals(R.drawable.base_warning, shadowOf(row.getImg().getDrawable()).getCreatedFromResId());
        row.getImg().performClick();
        assertEquals(List.of("img"), got);
    }

    @Test
    public void switchRowStartsFromItsAttributeAndReportsToggles() {
        // input_switch set to true starts the check box checked, so a single tap turns it off and
        // onSwitch reports false.
        InputViewSwitch row = new InputViewSwitch(activity, xml(R.attr.input_switch, "true"));
        assertTrue(row.isChecked());
        row.setListener(new InputViewSwitch.Listener() {
            public void onSwitch(int id, InputViewSwitch view, boolean isChecked) { got.add("" + isChecked); }
        });
        row.getCheckBox().performClick();
        assertFalse(row.isChecked());
        assertEquals(List.of("false"), got);
    }
}
