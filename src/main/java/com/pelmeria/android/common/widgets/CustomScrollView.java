/*
 * Forwards each change of the scroll position to one optional listener, after the platform
 * ScrollView has handled it. The listener gets this view together with the new and the old x and y
 * offsets.
 */
package com.pelmeria.android.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its scrolling to a ScrollViewListener.
 */
public class CustomScrollView extends ScrollView {
    public CustomScrollView(Context context) {
        super(context);
    }

    public CustomScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        _scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        super.onScrollChanged(x, y, oldx, oldy);
        // With no listener set, which is the default, or after null is passed, scrolling works as
        // usual and nothing is reported.
        if (_scrollViewListener != null) {
            _scrollViewListener.onScrollChanged(this, x, y, oldx, oldy);
        }
    }
    //---------------------------------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------------------------------
    private ScrollViewListener _scrollViewListener;
}
