package com.zalravo.comm.utils.imageselector

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * The preview's pager. PhotoView's pinch can hand ViewPager a pointer index it no longer has, which
 * throws IllegalArgumentException while intercepting; such an event is not intercepted.
 */
class ImagePreviewViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(ev)
        } catch (e: IllegalArgumentException) {
            // Not intercepting leaves the event with the child, so the pinch goes on and the pager
            // does not swipe.
            false
        }
    }
}
