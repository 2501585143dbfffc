package com.pelmeria.android.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * FrameLayout with a width and height set in code, in pixels or as MATCH_PARENT / WRAP_CONTENT. A
 * pixel size is cut to the room the parent offers, or to the screen when the parent sets no limit,
 * so the frame always fits.
 */
public class FittingFrameLayout extends FrameLayout {
    public FittingFrameLayout(Context context) {
        super(context);
    }

    public FittingFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWidth(int width) {
        _width = width;
        requestLayout();
    }

    public void setHeight(int height) {
        _height = height;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        super.onMeasure(fit(widthMeasureSpec, _width, metrics.widthPixels),
                        fit(heightMeasureSpec, _height, metrics.heightPixels));
    }

    private static int fit(int measureSpec, int size, int screenSize) {
        int mode = MeasureSpec.getMode(measureSpec);
        int limit = (mode == MeasureSpec.UNSPECIFIED) ? screenSize : MeasureSpec.getSize(measureSpec);
        if (size >= 0) {
            return MeasureSpec.makeMeasureSpec(Math.min(size, limit), MeasureSpec.EXACTLY);
        }
        if (size == ViewGroup.LayoutParams.MATCH_PARENT) {
            return MeasureSpec.makeMeasureSpec(limit, MeasureSpec.EXACTLY);
        }
        return measureSpec;
    }
    //---------------------------------------------------------------------------------------------
    // Fields
    //---------------------------------------------------------------------------------------------
    private int _width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int _height = ViewGroup.LayoutParams.WRAP_CONTENT;
}
