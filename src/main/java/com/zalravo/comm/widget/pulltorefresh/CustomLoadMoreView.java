package com.zalravo.comm.widget.pulltorefresh;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import com.zalravo.comm.widget.R;

/**
 * The list's load-more footer: loading, failed (tap to retry) and no-more views of base_ui_load_more_view.
 */
public class CustomLoadMoreView extends LoadMoreView {

    @Override
    public int getLayoutId() {
        // The layout must hold the three views whose ids follow; LoadMoreView shows one of them at
        // a time.
        return R.layout.base_ui_load_more_view;
    }

    @Override
    protected int getLoadingViewId() {
        return R.id.load_more_loading_view;
    }

    @Override
    protected int getLoadFailViewId() {
        return R.id.load_more_load_fail_view;
    }

    @Override
    protected int getLoadEndViewId() {
        return R.id.load_more_load_end_view;
    }
}
