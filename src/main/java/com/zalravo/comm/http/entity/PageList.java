/*
 * Paged reply body: page size, current page, total item and page counts, and this page's items in
 * rootArray, alongside ResultData's result code; it also implements IPageList so it can be handed
 * on as one.
 */
package com.zalravo.comm.http.entity;

import com.zalravo.comm.widget.pulltorefresh.IPageList;

import java.util.List;

/**
 * 分页列表
 */
public class PageList<T> extends ResultData implements IPageList<T> {

    /**
     * The int fields default to 0 until set, so an unfilled reply reports page 0 of 0.
     */
    private int pageSize;
    private int nowPage;
    private int totalSize;
    private int totalPage;
    /**
     * Null until set; nothing puts an empty list in its place, so callers check for null.
     */
    private List<T> rootArray;

    public int getPageSize() {
        return pageSize;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getNowPage() {
        return nowPage;
    }

    public void setNowPage(int nowPage) {
        this.nowPage = nowPage;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getTotalPage() {
        return totalPage;
    }

    public void setTotalPage(int totalPage) {
        this.totalPage = totalPage;
    }

    public List<T> getRootArray() {
        return rootArray;
    }

    public void setRootArray(List<T> rootArray) {
        this.rootArray = rootArray;
    }
}
