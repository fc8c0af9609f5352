/*
 * Divider for a vertical RecyclerView: getItemOffsets opens a gap of size px above every row
 * except adapter position 0, and onDraw fills that gap with the colour, so the lines sit between
 * rows and nothing is drawn above the first.
 */
package com.zalravo.comm.widget.itemdecoration

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * 纵向列表分割线: a line of sizePx in the given colour between the rows, none above the first row.
 */
class CommItemDecoration private constructor(color: Int, private val size: Int) : RecyclerView.ItemDecoration() {

    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }

    companion object {
        @JvmStatic
        fun createVertical(context: Context, color: Int, sizePx: Int): CommItemDecoration =
            CommItemDecoration(color, sizePx)
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // getChildAdapterPosition gives NO_POSITION (-1) for a view being removed, which is not 0,
        // so such a view also gets the gap.
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.top = size
        }
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            if (parent.getChildAdapterPosition(child) != 0) {
                // Fills exactly the reserved gap, from size px above the child's top to its top,
                // spanning the width inside the list's left and right padding; drawn in onDraw, so
                // it sits beneath the item views.
                c.drawRect(parent.paddingLeft.toFloat(), (child.top - size).toFloat(),
                    (parent.width - parent.paddingRight).toFloat(), child.top.toFloat(), mPaint)
            }
        }
    }
}
