/*
 * Draws a vertical column of index letters and, on touch, scrolls a list to the first item whose
 * tag matches the touched letter. setmSourceDatas prepares the items: each text becomes uppercase
 * pinyin, is tagged with its initial or "#", and the caller's own list is sorted in place, so the
 * positions scrollTo finds match the screen only if the adapter shows this very list.
 * setNeedRealIndex must be called before setmSourceDatas for the letter column to shrink to the
 * tags present.
 */
package com.zalravo.comm.widget.indexbar.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.zalravo.comm.widget.R;
import com.zalravo.comm.widget.indexbar.bean.BaseIndexPinyinBean;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Side letter bar of an index list: draws the letters top to bottom; touching one scrolls the list to the first
 * item of that letter. setmSourceDatas converts the items' text to pinyin, tags each with its initial and sorts
 * the list itself in place (A–Z, "#" last).
 */
public class IndexBar extends View {

    /**
     * Same order the sort produces: letters A–Z, then "#" last.
     */
    private static final List<String> INDEX_STRING = Arrays.asList("A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Starts as the fixed list; it is replaced only inside setmSourceDatas, with non-empty data
     * and isNeedRealIndex already true, and setting the flag back to false later does not restore
     * the fixed list.
     */
    private List<String> mIndexDatas = INDEX_STRING;

    // true: only the letters the data holds; false: the fixed A–Z,# list
    private boolean isNeedRealIndex;

    private LinearLayoutManager mLayoutManager;

    /**
     * Kept as given, so positions found in scrollTo are positions in this list after sorting.
     */
    private List<? extends BaseIndexPinyinBean> mSourceDatas;

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.carlist_index_text));
        mPaint.setTextAlign(Paint.Align.CENTER);
        // 12 sp text, converted to pixels at the current display metrics.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
        return this;
    }

    public IndexBar setmSourceDatas(List<? extends BaseIndexPinyinBean> sourceDatas) {
        mSourceDatas = sourceDatas;
        // A null or empty list is stored but leaves the letters and tags untouched.
        if (sourceDatas == null || sourceDatas.isEmpty()) {
            return this;
        }
        for (BaseIndexPinyinBean bean : sourceDatas) {
            String pinyin = toPinyin(bean.getTarget());
            bean.setBaseIndexPinyin(pinyin);
            // The tag is the first character of the pinyin: "北京" gives "BEIJING" and so "B", while
            // empty text gives "#".
            String initial = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1);
            // Anything that is not a single ASCII capital becomes "#": "3号" starts with "3", and
            // an uppercased accented letter such as "É" also falls outside [A-Z].
            bean.setBaseIndexTag(initial.matches("[A-Z]") ? initial : "#");
        }
        // Collections.sort is stable and sorts the caller's list itself. "#" items go after every
        // lettered item; within each side items compare by their full pinyin, so "BAOTOU" comes
        // before "BEIJING". The pinyin is never null because toPinyin always returns a string.
        Collections.sort(sourceDatas, (a, b) -> {
            boolean aOther = "#".equals(a.getSuspensionTag()), bOther = "#".equals(b.getSuspensionTag());
            if (aOther != bOther) {
                return aOther ? 1 : -1;
            }
            return a.getBaseIndexPinyin().compareTo(b.getBaseIndexPinyin());
        });
        if (isNeedRealIndex) {
            // Built from the sorted data, so the letters appear in list order, each once, with "#"
            // last when present.
            mIndexDatas = new ArrayList<>();
            for (BaseIndexPinyinBean bean : sourceDatas) {
                if (!mIndexDatas.contains(bean.getSuspensionTag())) {
                    mIndexDatas.add(bean.getSuspensionTag());
                }
            }
        }
        return this;
    }

    private static String toPinyin(String text) {
        // Uppercase, toneless output with ü written as "V", so "绿" becomes "LV" and tags are plain
        // capitals.
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        // Null text is treated as empty, which yields empty pinyin and the "#" tag.
        for (char c : (text == null ? "" : text).toCharArray()) {
            String[] pinyin = null;
            try {
                // Non-Chinese characters give no pinyin array, and a format error leaves the array
                // null; both fall back to the character itself.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination ignored) {
            }
            // A character with several readings takes the first one; other characters are
            // uppercased as they are, so "a1" gives "A1".
            sb.append(pinyin != null && pinyin.length > 0 ? pinyin[0] : String.valueOf(Character.toUpperCase(c)));
        }
        return sb.toString();
    }

    private float gapHeight() {
        // Height per letter inside the padding; Math.max(1, …) keeps an empty list from dividing
        // by zero. Example: 540 px height, no padding, 27 letters gives 20 px each.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) Math.max(1, mIndexDatas.size());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = gapHeight();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mIndexDatas.size(); i++) {
            // Centre of slot i: with 20 px slots, slot 2 is centred at 50 px below the top
            // padding.
            float centerY = getPaddingTop() + gap * i + gap / 2;
            // Subtracting half of ascent plus descent moves the baseline so the glyphs are centred
            // vertically on centerY.
            canvas.drawText(mIndexDatas.get(i), getWidth() / 2f, centerY - (fm.ascent + fm.descent) / 2, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Highlights the bar while a finger is down or moving; up, cancel and any other
                // action clear it in the default branch.
                setBackgroundColor(ContextCompat.getColor(getContext(), R.color.carlist_header_bg));
                // Maps the touch to a slot: y = 45 px with 20 px slots gives index 2, the letter
                // "C" in the fixed list.
                int index = (int) ((event.getY() - getPaddingTop()) / gapHeight());
                // Clamps touches above or below the letters to the first or last one, so dragging
                // past the ends keeps a valid index.
                index = Math.max(0, Math.min(index, mIndexDatas.size() - 1));
                scrollTo(mIndexDatas.get(index));
                break;
            default:
                setBackgroundColor(Color.TRANSPARENT);
                break;
        }
        // Returning true claims the gesture, so the bar keeps receiving the move events that
        // follow the down.
        return true;
    }

    private void scrollTo(String tag) {
        // Without a layout manager or data, a touch only changes the background.
        if (mLayoutManager == null || mSourceDatas == null) {
            return;
        }
        for (int i = 0; i < mSourceDatas.size(); i++) {
            // Scrolls to the first item with the tag and puts it at the top with no offset; a
            // letter with no items, possible with the fixed list, scrolls nothing.
            if (tag.equals(mSourceDatas.get(i).getSuspensionTag())) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
