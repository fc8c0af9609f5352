// Stand-in for BaseRecyclerViewAdapterHelper 2.x's com.chad.library.adapter.base.listener.SimpleClickListener: a
// RecyclerView touch listener that turns a tap on a row into an item click, or, on a view the row registered with
// addOnClickListener, an item-child click.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;
    // The row pressed by the current gesture; cleared by its tap, so an UP the RecyclerView hands over twice (once
    // intercepted, once in its own onTouchEvent when the tap's callback detached the row) clicks once.
    private boolean pressed;

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent ev) {
                    pressed = true;
                    return false;
                }

                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    if (!pressed) return false;
                    pressed = false;
                    return tap(rv, ev);
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    private boolean tap(RecyclerView rv, MotionEvent e) {
        View row = rv.findChildViewUnder(e.getX(), e.getY());
        if (row == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) return false;
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(row);
        int position = holder.getAdapterPosition();
        if (!(holder instanceof BaseViewHolder) || position < 0) return false;
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        int[] rvAt = new int[2];
        rv.getLocationOnScreen(rvAt);
        for (int id : ((BaseViewHolder) holder).getChildClickViewIds()) {
            View child = row.findViewById(id);
            Rect r = new Rect();
            if (child != null && child.isShown() && child.getGlobalVisibleRect(r)
                    && r.contains((int) e.getX() + rvAt[0], (int) e.getY() + rvAt[1])) {
                onItemChildClick(adapter, child, position);
                return true;
            }
        }
        onItemClick(adapter, row, position);
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
