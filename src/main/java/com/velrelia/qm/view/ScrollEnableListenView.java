/*
 * A ScrollView that forwards every scroll position change to one optional listener, passing itself
 * with the new and old offsets.
 */
package com.velrelia.qm.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.velrelia.qm.interfaces.ScrollViewListener;

/**
 * 可监听滚动的 ScrollView
 */
public class ScrollEnableListenView extends ScrollView {

    private ScrollViewListener scrollViewListener;

    public ScrollEnableListenView(Context context) {
        super(context);
    }

    public ScrollEnableListenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // With no listener set, scrolling behaves as in a plain ScrollView; the base call runs
        // first, so the view's own handling comes before the callback.
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged(this, l, t, oldl, oldt);
        }
    }
}
