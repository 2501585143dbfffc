package com.pelmeria.android.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * WebView that can be taken down in one call once it is no longer shown.
 */
public class CleanWebView extends WebView {
    public CleanWebView(Context context) {
        super(context);
    }

    public CleanWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Stops loading, removes the view from its parent and destroys it; it must not be used
     * afterwards.
     */
    public void removeAndDestroy() {
        stopLoading();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup)getParent()).removeView(this);
        }
        destroy();
    }
}
