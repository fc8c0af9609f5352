// Stand-in for SwipeToLoadLayout 1.0.4's com.aspsine.swipetoloadlayout.OnRefreshListener: told when a refresh starts.
package com.aspsine.swipetoloadlayout;

public interface OnRefreshListener {
    void onRefresh();
}
