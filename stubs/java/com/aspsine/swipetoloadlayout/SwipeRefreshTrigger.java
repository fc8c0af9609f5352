// Stand-in for SwipeToLoadLayout 1.0.4's com.aspsine.swipetoloadlayout.SwipeRefreshTrigger: the header is told when
// the refresh starts.
package com.aspsine.swipetoloadlayout;

public interface SwipeRefreshTrigger {
    void onRefresh();
}
