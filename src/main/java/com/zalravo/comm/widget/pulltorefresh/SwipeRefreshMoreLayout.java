/*
 * Wraps SwipeToLoadLayout around a RecyclerView it creates itself, turning pull-to-refresh and the
 * adapter's load-more callback into page requests for a listener and taking loaded pages back
 * through onRefreshCompale. A refresh resets the page to 1 and disables load-more. A result for
 * page 1 replaces the adapter data and re-enables load-more, later pages are appended, and
 * reaching the total page count ends load-more. setAdapter must come before the result and click
 * helpers, which otherwise return without effect. Showing and hiding the refresh indicator go
 * through two self-removing runnables posted 250 ms later, and both are dropped when the view is
 * detached.
 */
package com.zalravo.comm.widget.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.aspsine.swipetoloadlayout.SwipeToLoadLayout;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.zalravo.comm.widget.R;
import com.zalravo.comm.widget.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SwipeRefreshMoreLayout extends SwipeToLoadLayout implements BaseQuickAdapter.RequestLoadMoreListener, OnRefreshListener {


    private OnLoadingListener mListener;
    private OnLoadingListener2 mListener2;
    /**
     * Page of the last delivered result, 1-based. Load-more asks for the page after it and leaves
     * it as it is, so after page 2 the next request is for page 3, and after a failed page 3 too.
     */
    private int mNowPage = 1;

    private BaseQuickAdapter pullToRefreshAdapter;
    private RecyclerView mRecyclerView;
    private View emptyView;

    /**
     * Removing its own callbacks first drops any copies still queued, so several onAutoRefresh
     * calls within 250 ms start only one refresh.
     */
    private Runnable autoRefresh = new Runnable() {
        @Override
        public void run() {
            SwipeRefreshMoreLayout.this.removeCallbacks(this);
            setRefreshing(true);
        }
    };

    /**
     * Uses the same self-removal as autoRefresh, so one result that posts closeRefresh twice hides
     * the indicator once. For example, a page-1 result that is also the last page posts it in the
     * else branch and again in onLoadAllCompale.
     */
    private Runnable closeRefresh = new Runnable() {
        @Override
        public void run() {
            SwipeRefreshMoreLayout.this.removeCallbacks(this);
            setRefreshing(false);
        }
    };


    public SwipeRefreshMoreLayout(Context context) {
        super(context);
        initView();
    }

    public SwipeRefreshMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public SwipeRefreshMoreLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        RefreshHeaderView view = new RefreshHeaderView(getContext());
        // The header and the list get the ids SwipeToLoadLayout uses for its refresh header and
        // scroll target, and they are added header first.
        view.setId(R.id.swipe_refresh_header);
        // Padding is in pixels, so its visual size varies with screen density.
        view.setPadding(20, 20, 20, 20);
        MarginLayoutParams layoutParams = new MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(layoutParams);
        addView(view);
        mRecyclerView = new RecyclerView(getContext());
        mRecyclerView.setId(R.id.swipe_target);
        addView(mRecyclerView);
    }

    public void addItemDecorationSize(int size) {
        mRecyclerView.addItemDecoration(new SpaceItemDecoration(size));
    }

    public void setRecyclerViewPadding(int left, int top, int right, int bottom) {
        mRecyclerView.setPadding(left, top, right, bottom);
    }

    /**
     * setAdapter installs its own layout manager, so a manager set here before setAdapter is
     * replaced; call this afterwards to keep it.
     */
    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Adds a touch-level listener to the RecyclerView itself, so unlike the overload taking
     * BaseQuickAdapter.OnItemClickListener, it works before setAdapter.
     */
    public void addOnItemListener(OnItemClickListener listener) {
        mRecyclerView.addOnItemTouchListener(listener);
    }

    public void setAdapter(BaseQuickAdapter adapter, boolean isAutoLoad) {
        if (adapter == null) return;
        pullToRefreshAdapter = adapter;
        setOnRefreshListener(this);

        mRecyclerView.setLayoutManager(new WrapContentLinearLayoutManager(getContext()));
        pullToRefreshAdapter.openLoadAnimation();
        pullToRefreshAdapter.bindToRecyclerView(mRecyclerView);
        // Load-more is wired only when isAutoLoad is true; otherwise onLoadMoreRequested is never
        // called by the adapter and only refreshes reach the listeners.
        if (isAutoLoad) {
            pullToRefreshAdapter.setOnLoadMoreListener(this, mRecyclerView);
            pullToRefreshAdapter.disableLoadMoreIfNotFullPage();
            pullToRefreshAdapter.setLoadMoreView(new CustomLoadMoreView());
        }
    }

    public View setEmptyView(int layoutRes) {
        // Inflated with no parent, so layout_ attributes on the layout's root are not applied; the
        // adapter receives the view later, in showEmptyView.
        this.emptyView = View.inflate(getContext(), layoutRes, null);
        return this.emptyView;
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

    @Deprecated
    public void setOnLoadListener(OnLoadingListener listener) {
        this.mListener = listener;
    }

    public void setOnLoadListener2(OnLoadingListener2 listener) {
        this.mListener2 = listener;
    }

    public void addOnItemListener(BaseQuickAdapter.OnItemClickListener listener) {
        // Ignored when no adapter has been set yet, or after onDestory.
        if (pullToRefreshAdapter != null) pullToRefreshAdapter.setOnItemClickListener(listener);
    }

    public void addOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener listener) {
        if (pullToRefreshAdapter != null)
            pullToRefreshAdapter.setOnItemChildClickListener(listener);
    }

    /**
     * 执行刷新
     */
    public void onAutoRefresh() {
        if (isRefreshing()) {
            return;
        }
        // The 250 ms delay passes through autoRefresh, which also scrolls the list to the top via
        // setRefreshing.
        postDelayed(autoRefresh, 250);
    }

    public <T> void onRefreshCompale(int NowPage, int TotalPage, List<T> data) {
        // Only NowPage equal to 1 replaces the data; any other value, 0 included, is appended as a
        // further page. Example: NowPage 3 with TotalPage 3 appends the items, completes load-more
        // and then ends it, so no page 4 is requested.
        if (pullToRefreshAdapter == null) return;

        mNowPage = NowPage;

        if (data == null) {
            data = new ArrayList<>(0);
        }

        if (NowPage != 1) {
            pullToRefreshAdapter.addData(data);
            pullToRefreshAdapter.loadMoreComplete();
        } else {
            pullToRefreshAdapter.setNewData(data);
            // Load-more was switched off by onRefresh and comes back only with a page-1 result.
            this.pullToRefreshAdapter.setEnableLoadMore(true);
            closeRefresh();
            showEmptyView();
        }
        // With TotalPage 0 or 1, load-more ends right after page 1, so the adapter does not ask
        // for page 2.
        if (NowPage >= TotalPage) {
            onLoadAllCompale();
        }
    }

    /**
     * A null pageList is handled as a failed load. Like the other overload, this one returns on a
     * null adapter, and page numbers below 1 are treated as page 1.
     */
    public <T> void onRefreshCompale(IPageList<T> pageList) {
        if (pullToRefreshAdapter == null) return;
        if (pageList == null) {
            onLoadMoreFail();
            return;
        }

        mNowPage = pageList.getNowPage();

        List<T> data;
        if (pageList.getRootArray() == null) {
            data = new ArrayList<>(0);
        } else {
            data = pageList.getRootArray();
        }

        if (pageList.getNowPage() > 1) {
            pullToRefreshAdapter.addData(data);
            pullToRefreshAdapter.loadMoreComplete();
        } else {
            pullToRefreshAdapter.setNewData(data);
            this.pullToRefreshAdapter.setEnableLoadMore(true);
            closeRefresh();
            showEmptyView();
        }
        if (pageList.getNowPage() >= pageList.getTotalPage()) {
            onLoadAllCompale();
        }
    }

    /**
     * 加载完成
     */
    private void onLoadAllCompale() {
        // Reached from both overloads once the last page arrives. It also hides the refresh
        // indicator and installs the empty view when a refresh returned no items.
        if (pullToRefreshAdapter == null) return;
        pullToRefreshAdapter.loadMoreEnd();
        closeRefresh();
        showEmptyView();
    }

    /**
     * 加载失败
     */
    public void onLoadMoreFail() {
        // Leaves mNowPage unchanged, so the next load-more asks for the same page again; it also
        // hides the refresh indicator, so a failed page-1 load can end here too.
        if (pullToRefreshAdapter == null) return;
        pullToRefreshAdapter.loadMoreFail();
        closeRefresh();
        showEmptyView();
    }


    private void closeRefresh() {
        postDelayed(closeRefresh, 250);
    }


    private void showEmptyView() {
        // Installs the stored empty view only while the adapter holds no items and has no empty
        // view yet, so a view passed to setEmptyView after one was installed is not used.
        if (pullToRefreshAdapter == null) return;
        List data = pullToRefreshAdapter.getData();
        if (data != null && !data.isEmpty()) return;
        if (pullToRefreshAdapter.getEmptyView() == null && emptyView != null) {
            pullToRefreshAdapter.setEmptyView(emptyView);
        }
    }


    public void onDestory() {
        // Afterwards every adapter-based method returns early, while the RecyclerView and any
        // posted runnables remain until the view is detached.
        if (mRecyclerView != null) mRecyclerView.setAdapter(null);
        pullToRefreshAdapter = null;
        emptyView = null;
        mListener = null;
        mListener2 = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Pending show and hide posts are dropped so they cannot run once the view is off the
        // window.
        removeCallbacks(closeRefresh);
        removeCallbacks(autoRefresh);
        super.onDetachedFromWindow();
    }

    @Override
    public void onRefresh() {
        if (pullToRefreshAdapter == null) return;
        // Load-more is turned off while a refresh runs, so reaching the list's end cannot request
        // mNowPage + 1 during the reload. Both listeners, if set, are asked for page 1.
        pullToRefreshAdapter.setEnableLoadMore(false);
        mNowPage = 1;
        if (mListener != null) mListener.onRefreshUI(1);
        if (mListener2 != null) mListener2.onLoadUI(mNowPage);
    }

    @Override
    public void onLoadMoreRequested() {
        // Not advanced here: the page number reported back through onRefreshCompale moves it.
        if (mListener != null) mListener.onLoadMoreUI(mNowPage + 1);
        if (mListener2 != null) mListener2.onLoadUI(mNowPage + 1);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        if (refreshing) {
            try {
                // The list jumps to the top before the indicator shows. Any exception from
                // scrolling is printed and the refreshing state is still applied.
                scrollToPosition(0);
            } catch (Exception err) {
                err.printStackTrace();
            }
        }
        super.setRefreshing(refreshing);
    }


    public void setRecyclerViewBgColor(int color) {
        mRecyclerView.setBackgroundColor(color);
    }

    public void scrollToPosition(int position) {
        mRecyclerView.scrollToPosition(position);
    }

    public void loadMoreEnd(boolean gone) {
        if (pullToRefreshAdapter != null) pullToRefreshAdapter.loadMoreEnd(gone);
    }

    public void addFooterView(View footerView) {
        if (pullToRefreshAdapter != null) pullToRefreshAdapter.addFooterView(footerView);
    }

    public void removeFooterView(View footerView) {
        if (pullToRefreshAdapter != null) pullToRefreshAdapter.removeFooterView(footerView);
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public BaseQuickAdapter getPullToRefreshAdapter() {
        return pullToRefreshAdapter;
    }
}
