package com.pelmeria.leshop.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its picture to the view and lets the user zoom it with two fingers, from
 * the fitted size up to the maximum zoom, and drag the zoomed picture. The picture never leaves
 * the view's edges while it is larger than the view, and stays centred while it is smaller.
 */
public class TouchImageView extends ImageView {

    private static final float MIN_ZOOM = 1f;

    private final Matrix _matrix = new Matrix();
    private final float[] _values = new float[9];
    private final PointF _last = new PointF();
    private final ScaleGestureDetector _scaleDetector;
    private float _maxZoom = 3f;
    private float _zoom = MIN_ZOOM;
    private float _fitScale = 1f;

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        _scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                float zoom = Math.max(MIN_ZOOM, Math.min(_maxZoom, _zoom * factor));
                factor = zoom / _zoom;
                _zoom = zoom;
                _matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInView();
                return true;
            }
        });
    }

    public void setMaxZoom(float maxZoom) {
        _maxZoom = maxZoom;
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);
        fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        _scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                _last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_MOVE:
                if (!_scaleDetector.isInProgress() && event.getPointerCount() == 1) {
                    _matrix.postTranslate(event.getX() - _last.x, event.getY() - _last.y);
                    keepInView();
                }
                _last.set(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger that stays down continues the drag from where it is.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                _last.set(event.getX(remaining), event.getY(remaining));
                break;
            default:
                break;
        }
        return true;
    }

    /** Shows the whole picture centred in the view, at zoom 1. */
    private void fitImage() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float imageWidth = drawable.getIntrinsicWidth();
        float imageHeight = drawable.getIntrinsicHeight();
        _fitScale = Math.min(viewWidth / imageWidth, viewHeight / imageHeight);
        _zoom = MIN_ZOOM;
        _matrix.setScale(_fitScale, _fitScale);
        _matrix.postTranslate((viewWidth - imageWidth * _fitScale) / 2f, (viewHeight - imageHeight * _fitScale) / 2f);
        setImageMatrix(_matrix);
    }

    /** Moves the picture back so that no empty band shows beside a picture wider or taller than the view. */
    private void keepInView() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        _matrix.getValues(_values);
        float scale = _fitScale * _zoom;
        float dx = shift(_values[Matrix.MTRANS_X], getWidth(), drawable.getIntrinsicWidth() * scale);
        float dy = shift(_values[Matrix.MTRANS_Y], getHeight(), drawable.getIntrinsicHeight() * scale);
        _matrix.postTranslate(dx, dy);
        setImageMatrix(_matrix);
    }

    private static float shift(float translation, float viewSize, float imageSize) {
        if (imageSize <= viewSize) {
            return (viewSize - imageSize) / 2f - translation;
        }
        if (translation > 0) {
            return -translation;
        }
        if (translation + imageSize < viewSize) {
            return viewSize - imageSize - translation;
        }
        return 0;
    }
}
