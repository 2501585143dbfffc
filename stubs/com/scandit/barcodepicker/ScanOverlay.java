// Stand-in for the Scandit SDK's ScanOverlay: a layer over the picker that draws the viewfinder frame, its size given as fractions of the view.
package com.scandit.barcodepicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.FrameLayout;

public class ScanOverlay extends FrameLayout {

    private final Paint paint = new Paint();
    private float width;
    private float height;
    private float landscapeWidth;
    private float landscapeHeight;
    private boolean torchEnabled = true;

    ScanOverlay(Context context) {
        super(context);
        setWillNotDraw(false);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setViewfinderDimension(float width, float height, float landscapeWidth, float landscapeHeight) {
        this.width = width;
        this.height = height;
        this.landscapeWidth = landscapeWidth;
        this.landscapeHeight = landscapeHeight;
        invalidate();
    }

    public void setTorchEnabled(boolean enabled) {
        torchEnabled = enabled;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The frame is always centred and sized from the portrait fractions, whatever the
        // orientation; the landscape fractions are only stored.
        float w = getWidth() * width;
        float h = getHeight() * height;
        canvas.drawRect((getWidth() - w) / 2, (getHeight() - h) / 2, (getWidth() + w) / 2, (getHeight() + h) / 2, paint);
    }
}
