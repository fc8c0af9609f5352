/*
 * Spaces the cells of a RecyclerView laid out by a GridLayoutManager or StaggeredGridLayoutManager
 * and paints those gaps with one Paint. getItemOffsets reserves the gaps per item, and onDraw
 * fills the same gaps with rectangles. Both rely on getSpanCount and on isLastRow and
 * isLastColumn, which use a position, the span count and the adapter's item count to decide
 * whether an edge gets no gap. verticalSpace is the gap between columns and horizontalSpace the
 * gap between rows.
 */
package com.zalravo.comm.widget.itemdecoration

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * 封装的 GridLayoutManager 间隔
 * vertical     |  Horizontal
 *
 * horizontal
 * --------->
 * |1  2   1   1
 * |  1 2
 * |  2 1
 * V
 * vertical
 */
class CommItemGirdDecoration @JvmOverloads constructor(
    private val verticalSpace: Int,
    private val horizontalSpace: Int = verticalSpace,
    color: Int = 0
) : RecyclerView.ItemDecoration() {

    private val mPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        mPaint.color = color
        mPaint.style = Paint.Style.FILL
    }

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        var policy = -1
        val layoutParams = view.layoutParams
        if (layoutParams is GridLayoutManager.LayoutParams) {
            // Grid items use their adapter layout position, staggered items their span index, and
            // any other layout params leave -1.
            policy = layoutParams.viewLayoutPosition
        } else if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
            policy = layoutParams.spanIndex
        }
        val spanCount = getSpanCount(parent)
        val childCount = parent.adapter?.itemCount ?: 0
        val isLastRow = isLastRow(parent, policy, spanCount, childCount)
        val isLastColumn = isLastColumn(parent, policy, spanCount, childCount)

        // Splits verticalSpace so that every cell loses the same width while each gap between
        // neighbours stays verticalSpace. With spanCount 3 and verticalSpace 30, targetSpace is
        // 20. Columns 0, 1 and 2 then get left 0, 10, 20 and right 20, 10, 0, so each inner gap is
        // 20 plus 10 or 10 plus 20, that is 30.
        val targetSpace = (spanCount - 1) * verticalSpace / spanCount
        val left = policy % spanCount * (verticalSpace - targetSpace)
        val right = targetSpace - left
        val rightOffset = if (isLastColumn) {
            0
        } else {
            right
        }
        // Indexed assignment calls Rect.set(left, top, right, bottom). The top is always 0, and
        // only items outside the last row get horizontalSpace below them.
        outRect[left, 0, rightOffset] = if (isLastRow) 0 else horizontalSpace
    }

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(c, parent, state)
        draw(c, parent)
    }

    private fun draw(canvas: Canvas, parent: RecyclerView) {
        val childCount: Int = parent.childCount
        val spanCount = getSpanCount(parent)
        val itemCount = parent.adapter?.itemCount ?: 0
        for (i in 0 until childCount) {
            val childAt = parent.getChildAt(i)
            val layoutParams = childAt.layoutParams as RecyclerView.LayoutParams

            var policy = -1
            if (layoutParams is GridLayoutManager.LayoutParams) {
                policy = layoutParams.viewLayoutPosition
            } else if (layoutParams is StaggeredGridLayoutManager.LayoutParams) {
                policy = layoutParams.spanIndex
            }

            // First strip: under the child across its width, horizontalSpace high, with zero
            // height in the last row.
            val left = childAt.left.toFloat()
            val right = childAt.right.toFloat()
            val top = childAt.bottom + layoutParams.bottomMargin
            val bottom = top + horizontalSpace
            val isLastRow = isLastRow(parent, policy, spanCount, itemCount)
            val isLastColumn = isLastColumn(parent, policy, spanCount, itemCount)

            canvas.drawRect(
                left,
                top.toFloat(),
                right,
                if (isLastRow) top.toFloat() else bottom.toFloat(),
                mPaint
            )


            // Second strip: to the right of the child, verticalSpace wide, reaching down through
            // the row gap so the corner between strips is filled. It has zero width in the last
            // column and stops at the child's bottom in the last row.
            val top2 = childAt.top.toFloat()
            val left2 = childAt.right + layoutParams.rightMargin
            val right2 = left2 + verticalSpace
            val bottom2 = childAt.bottom + horizontalSpace
            canvas.drawRect(
                left2.toFloat(),
                top2,
                if (isLastColumn) left2.toFloat() else right2.toFloat(),
                if (isLastRow) childAt.bottom.toFloat() else bottom2.toFloat(),
                mPaint
            )
        }
    }

    private fun isLastColumn(
        parent: RecyclerView,
        pos: Int,
        spanCount: Int,
        childCount: Int
    ): Boolean {
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            // With spanCount 3, positions 2, 5, 8 and so on end a row.
            if ((pos + 1) % spanCount == 0) { //如果是最后一列，则不需要绘制右边
                return true
            }
        } else if (layoutManager is StaggeredGridLayoutManager) {
            val orientation = layoutManager.orientation
            if (orientation == StaggeredGridLayoutManager.VERTICAL) { //如果是最后一列，则不需要绘制右边
                if ((pos + 1) % spanCount == 0) {
                    return true
                }
            } else { // StaggeredGridLayoutManager 且横向滚动
                // True when pos is at or past the largest multiple of spanCount not above
                // childCount; for 7 items and spanCount 3 that threshold is 6.
                return pos >= childCount - (childCount % spanCount)
            }
        }
        return false
    }

    // 是否为最后一行，最后一行不需要绘制底部
    private fun isLastRow(
        parent: RecyclerView,
        pos: Int,
        spanCount: Int,
        childCount: Int
    ): Boolean {
        var childCount1 = childCount
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            // The row count is childCount divided by spanCount, rounded up. For 7 items and
            // spanCount 3 that gives 3 rows, so pos 6 gives 6/3+1 = 3 and is in the last row,
            // while pos 5 gives 2 and is not.
            childCount1 = if (childCount1 % spanCount == 0) {
                childCount1 / spanCount
            } else {
                childCount1 / spanCount + 1
            }
            return childCount1 == pos / spanCount + 1
        } else if (layoutManager is StaggeredGridLayoutManager) {
            val orientation = layoutManager.orientation
            if (orientation == StaggeredGridLayoutManager.VERTICAL) {
                return pos >= childCount1 - (childCount1 % spanCount)
            } else {
                return (pos + 1) % spanCount == 0
            }
        }
        return false
    }

    private fun getSpanCount(parent: RecyclerView): Int {
        var spanCount = -1
        val layoutManager = parent.layoutManager
        if (layoutManager is GridLayoutManager) {
            spanCount = layoutManager.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            spanCount = layoutManager.spanCount
        }
        return spanCount
    }
}
