// Stand-in for taptwo's CircleFlowIndicator: draws one circle per view of its ViewFlow, the current one filled, and fades out a while after each switch.
package org.taptwo.android.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleFlowIndicator extends View implements FlowIndicator {

    private final Paint filled = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private final Runnable fadeOut = () -> animate().alpha(0f);
    private ViewFlow viewFlow;
    private int position;
    private int fadeOutTime;

    public CircleFlowIndicator(Context context) {
        this(context, null);
    }

    public CircleFlowIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This stub fixes the radius at 4 dp and the colours at dark grey. Taptwo's widget reads
        // these from the layout's attributes, along with its fade-out time, but this stub passes
        // the attributes only to View.
        radius = 4 * context.getResources().getDisplayMetrics().density;
        filled.setColor(Color.DKGRAY);
        outline.setColor(Color.DKGRAY);
        outline.setStyle(Paint.Style.STROKE);
    }

    /** Milliseconds after a switch until the circles fade out; 0 keeps them shown. */
    public void setFadeOutTime(int fadeOutTime) {
        this.fadeOutTime = fadeOutTime;
    }

    @Override
    public void setViewFlow(ViewFlow viewFlow) {
        this.viewFlow = viewFlow;
        requestLayout();
        invalidate();
    }

    @Override
    public void onSwitched(int position) {
        this.position = position;
        removeCallbacks(fadeOut);
        animate().cancel();
        setAlpha(1f);
        if (fadeOutTime > 0) {
            postDelayed(fadeOut, fadeOutTime);
        }
        invalidate();
    }

    private int count() {
        return viewFlow != null && viewFlow.getAdapter() != null ? viewFlow.getAdapter().getCount() : 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) (count() * 4 * radius) + getPaddingLeft() + getPaddingRight();
        int height = (int) (2 * radius + outline.getStrokeWidth() + 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        float step = 4 * radius;
        float left = (getWidth() - count * step) / 2 + step / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(left + i * step, y, radius, i == position ? filled : outline);
        }
    }
}
