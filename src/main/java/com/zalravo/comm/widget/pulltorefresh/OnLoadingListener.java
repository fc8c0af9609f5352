package com.zalravo.comm.widget.pulltorefresh;

/**
 * Asks the caller for a page: onRefreshUI for page 1 on a refresh, onLoadMoreUI for the next page.
 */
public interface OnLoadingListener {

    /**
     * The page asked for on a refresh is 1, the first of IPageList's 1-based pages.
     */
    void onRefreshUI(int page);

    void onLoadMoreUI(int page);
}
