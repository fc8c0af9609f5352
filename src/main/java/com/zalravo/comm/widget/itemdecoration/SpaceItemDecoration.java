package com.zalravo.comm.widget.itemdecoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts size px of space between the rows of a vertical list (above every row but the first).
 */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private int space;

    public SpaceItemDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Adapter position 0 gets no space. A view being removed, with position -1, still gets it.
        outRect.top = parent.getChildAdapterPosition(view) == 0 ? 0 : space;
    }
}
