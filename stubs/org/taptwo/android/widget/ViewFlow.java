// Stand-in for taptwo's ViewFlow: a small view pager that shows one view of its adapter at a time, moves with setSelection or a fling, and tells its FlowIndicator.
package org.taptwo.android.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ViewFlow extends FrameLayout {

    private final GestureDetector gestures;
    private Adapter adapter;
    private FlowIndicator indicator;
    private int position;
    private View current;

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (Math.abs(velocityX) <= Math.abs(velocityY)) {
                    return false;
                }
                setSelection(velocityX < 0 ? position + 1 : position - 1);
                return true;
            }
        });
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        position = 0;
        current = null;
        removeAllViews();
        showCurrent();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setFlowIndicator(FlowIndicator indicator) {
        this.indicator = indicator;
        indicator.setViewFlow(this);
        indicator.onSwitched(position);
    }

    /** Shows the view at the position; a position outside the adapter is ignored. */
    public void setSelection(int position) {
        if (adapter == null || position < 0 || position >= adapter.getCount() || position == this.position) {
            return;
        }
        this.position = position;
        showCurrent();
    }

    private void showCurrent() {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        View view = adapter.getView(position, current, this);
        if (view != current) {
            removeAllViews();
            addView(view);
            current = view;
        }
        if (indicator != null) {
            indicator.onSwitched(position);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        requestLayout();
    }

    /** Every touch also goes to the fling detector, whether or not the shown view handles it. */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean seen = gestures.onTouchEvent(event);
        return super.dispatchTouchEvent(event) || seen;
    }
}
