/*
 * ImageView that clips its drawing to a rounded rectangle when the applyRoundedCorners
 * configuration flag is set. The radius comes from the cornerRadius attribute or from
 * setCornerRadius.
 */
package com.pelmeria.android.common.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.pelmeria.android.App;
import com.pelmeria.ifxshop.R;

/**
 * Image view that clips its content to rounded corners when enabled in the configuration.
 */
public class RoundedImageView extends ImageView
{

    /**
     * Radius in pixels for both axes; 0, the attribute default, gives square corners.
     */
    private float _cornerRadius;

    public RoundedImageView(Context context)
    {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);

        TypedArray styles = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView, defStyle, 0);
        _cornerRadius = styles.getDimension(R.styleable.RoundedImageView_cornerRadius, 0.0f);
        styles.recycle();
    }

    public void setCornerRadius(float radius)
    {
        _cornerRadius = radius;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        // The flag is read on every draw, so the rounding follows the configuration value at draw
        // time.
        if (App.getConfigBool(R.bool.applyRoundedCorners))
        {
            Path path = new Path();
            RectF rect = new RectF(0, 0, this.getWidth(), getHeight());
            // set the corner radius on the rect, and pass it into path
            path.addRoundRect(rect, _cornerRadius, _cornerRadius, Path.Direction.CW);
            path.setFillType(Path.FillType.EVEN_ODD);
            // The clip is set before super.onDraw so the image drawn by the superclass is confined
            // to the rounded path.
            canvas.clipPath(path, Region.Op.INTERSECT);
        }

        super.onDraw(canvas);
    }

}
