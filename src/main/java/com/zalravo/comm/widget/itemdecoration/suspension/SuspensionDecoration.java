/*
 * Group headers for a vertical list: isGroupStart decides from the data list which positions open
 * a tag group; getItemOffsets reserves a 28 dp strip above each of them, onDraw paints those
 * strips, and onDrawOver pins the first visible item's tag at the top. The data list is read by
 * adapter position, so it must hold the adapter's items in the same order, and headers need a
 * LinearLayoutManager for the pinned strip.
 */
package com.zalravo.comm.widget.itemdecoration.suspension;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zalravo.comm.widget.R;

import java.util.List;

/**
 * Sticky group headers for a vertical list: a title strip with the tag above the first item of each tag group,
 * and the current group's strip pinned at the top, pushed up by the next group's. No data, no headers.
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {

    /**
     * Indexed directly by adapter position; null means no strips and no pinned header.
     */
    private List<? extends ISuspensionInterface> mDatas;

    private final Paint mBgPaint = new Paint();

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final int mTitleHeight;

    private final int mTextLeft;

    public SuspensionDecoration(Context context, List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        mBgPaint.setColor(ContextCompat.getColor(context, R.color.carlist_header_bg));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.carlist_index_text));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        // Strip height is 28 dp in pixels, and the text inset is half of it.
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, context.getResources().getDisplayMetrics());
        mTextLeft = mTitleHeight / 2;
    }

    public SuspensionDecoration setmDatas(List<? extends ISuspensionInterface> datas) {
        mDatas = datas;
        return this;
    }

    /** Whether the item at position starts a tag group (and so gets a title strip). */
    private boolean isGroupStart(int position) {
        // Out-of-range positions, including NO_POSITION (-1) for views being removed, never start
        // a group.
        if (mDatas == null || position < 0 || position >= mDatas.size()) {
            return false;
        }
        ISuspensionInterface item = mDatas.get(position);
        String tag = item.getSuspensionTag();
        // A group starts where the item shows a non-null tag that differs from the previous item's
        // tag: tags A, A, B start groups at positions 0 and 2. A null previous tag never equals,
        // so the next tagged item starts a group.
        return item.isShowSuspension() && tag != null
                && (position == 0 || !tag.equals(mDatas.get(position - 1).getSuspensionTag()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (isGroupStart(parent.getChildAdapterPosition(view))) {
            // Makes room for the strip above the item; other items keep a zero offset.
            outRect.set(0, mTitleHeight, 0, 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (isGroupStart(position)) {
                // The strip sits directly above the item's top margin, so it is drawn in the space
                // getItemOffsets reserved.
                int bottom = child.getTop() - ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
                drawTitle(c, parent, bottom - mTitleHeight, mDatas.get(position).getSuspensionTag());
            }
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only a LinearLayoutManager can report the first visible position needed here.
        if (mDatas == null || mDatas.isEmpty() || !(parent.getLayoutManager() instanceof LinearLayoutManager)) {
            return;
        }
        int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
        RecyclerView.ViewHolder holder = parent.findViewHolderForLayoutPosition(position);
        // findFirstVisibleItemPosition is -1 for an empty list, and the holder may be missing
        // during layout; either way nothing is pinned.
        if (position < 0 || position >= mDatas.size() || holder == null) {
            return;
        }
        // The pinned strip shows the tag of whatever item is first visible, group start or not, so
        // it always names the current group.
        String tag = mDatas.get(position).getSuspensionTag();
        if (tag == null) {
            return;
        }
        int top = parent.getPaddingTop();
        View child = holder.itemView;
        // the next group's strip pushes this one up as its first item scrolls under it
        if (isGroupStart(position + 1) && child.getBottom() - top < mTitleHeight) {
            // Slides the pinned strip up by the shortfall: with top padding 0, an 84 px strip and
            // the item's bottom at 50 px, top becomes -34, so the strip is pushed 34 px up and
            // partly off screen.
            top = child.getBottom() - mTitleHeight;
        }
        drawTitle(c, parent, top, tag);
    }

    private void drawTitle(Canvas c, RecyclerView parent, int top, String tag) {
        // Background spans the list width inside its left and right padding, from top to top plus
        // the strip height.
        c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mTitleHeight, mBgPaint);
        Paint.FontMetrics fm = mTextPaint.getFontMetrics();
        // The text starts mTextLeft in from the padding, with its baseline set so the glyphs are
        // centred vertically in the strip.
        c.drawText(tag, parent.getPaddingLeft() + mTextLeft, top + mTitleHeight / 2f - (fm.ascent + fm.descent) / 2, mTextPaint);
    }
}
