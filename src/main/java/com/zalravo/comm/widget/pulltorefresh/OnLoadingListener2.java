package com.zalravo.comm.widget.pulltorefresh;

/**
 * Asks the caller for a page, page 1 on a refresh; the result goes back through onRefreshCompale or onLoadMoreFail.
 */
public interface OnLoadingListener2 {

    /**
     * One callback for both cases: page 1 is a refresh, any other page is a load-more.
     */
    void onLoadUI(int page);
}
