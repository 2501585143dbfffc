/*
 * Caps the width a LinearLayout can take at its maxWidth attribute, then measures as usual with
 * the capped width.
 */
package com.pelmeria.android.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelmeria.ifxshop.R;

/**
 * Allows specification of maximum width of a layout.
 */
public class MaxWidthLinearLayout extends LinearLayout
{

    /**
     * Cap in pixels. The code-only constructor sets 0, which disables it, and a missing attribute
     * yields Integer.MAX_VALUE, which never caps.
     */
    private final int _maxWidth;

    public MaxWidthLinearLayout(Context context)
    {
        super(context);
        _maxWidth = 0;
    }

    public MaxWidthLinearLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        TypedArray styles = getContext().obtainStyledAttributes(attrs, R.styleable.MaxWidthLinearLayout);
        _maxWidth = styles.getDimensionPixelSize(R.styleable.MaxWidthLinearLayout_maxWidth, Integer.MAX_VALUE);
        styles.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Example: a parent offering AT_MOST 1200 with a cap of 800 becomes AT_MOST 800. The mode
        // is kept, so EXACTLY stays exact at the cap.
        if (_maxWidth > 0 && _maxWidth < measuredWidth)
        {
            int measureMode = MeasureSpec.getMode(widthMeasureSpec);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(_maxWidth, measureMode);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
