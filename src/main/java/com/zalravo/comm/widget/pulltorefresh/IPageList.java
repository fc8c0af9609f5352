package com.zalravo.comm.widget.pulltorefresh;

import java.util.List;

/**
 * One page of a paged result, as SwipeRefreshMoreLayout takes it: the page number (1-based), the page count and the
 * page's items.
 */
public interface IPageList<T> {

    /**
     * 1-based, like the page count, so the last page has getNowPage() equal to getTotalPage().
     */
    int getNowPage();

    int getTotalPage();

    List<T> getRootArray();
}
