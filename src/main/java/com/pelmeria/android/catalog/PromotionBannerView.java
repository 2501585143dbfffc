/*
 * Draws a diagonal ribbon with centred text. The text, text colour, banner colour and text size
 * come from XML attributes or from setters, and each setter triggers a redraw. onDraw shifts the
 * canvas, rotates it by -45 degrees around the view centre, draws a bar 240 dp long and about two
 * text heights tall, and centres the text in it.
 */
package com.pelmeria.android.catalog;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.pelmeria.ifxshop.R;

/**
* Custom view that shows a stylized ribbon.
*/
public class PromotionBannerView extends View {

	// Paint for drawing the label
	private TextPaint _textPaint;
	/**
	 * Fill paint for the ribbon bar; its colour is set by setBannerColor.
	 */
	private Paint _bannerPaint;

	// default text size in pixels
	static final int DEFAULT_TEXT_SIZE = 15;

	// Label text
	private String _text;

	public PromotionBannerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLabelView();
		
		// Missing attributes fall back to black text and a yellow banner; a missing or zero size
		// keeps the 15 px default. The TypedArray is recycled once all values are read.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PromotionBannerView);
		CharSequence s = a.getString(R.styleable.PromotionBannerView_text);
		if (s != null) {
			setText(s.toString());
		}
		setTextColor(a.getColor(R.styleable.PromotionBannerView_textColor, 
				0xff000000));
		setBannerColor(a.getColor(R.styleable.PromotionBannerView_bannerColor, 
				Color.YELLOW));
		int textSize = a.getDimensionPixelOffset(R.styleable.PromotionBannerView_textSize, 0);
		if (textSize > 0) {
			setTextSize(textSize);
		}
		a.recycle();
	}

	/**
	 * Leaves the text unset, so setText must be called before the view is drawn.
	 */
	public PromotionBannerView(Context context) {
		super(context);
		initLabelView();
	}

	private final void initLabelView() {
		_textPaint = new TextPaint();
		_textPaint.setAntiAlias(true);
		_textPaint.setTextSize(DEFAULT_TEXT_SIZE);
		_textPaint.setColor(0xFF000000);
		_textPaint.setTextAlign(Paint.Align.CENTER);

		_bannerPaint = new Paint();
	}

	/**
	* Specifies the label text.
	* 
	* @param text
	*            The text for the label
	*/
	public void setText(String text) {
		// A new text asks for a new layout as well as a redraw.
		_text = text;
		requestLayout();
		invalidate();
	}

	public void setTextSize(int size) {
		_textPaint.setTextSize(size);
		requestLayout();
		invalidate();
	}

	public void setTextColor(int color) {
		_textPaint.setColor(color);
		invalidate();
	}

	public void setBannerColor(int color) {
		_bannerPaint.setColor(color);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// getDefaultSize with a minimum of 0 takes the parent's offered size for exact or at-most
		// specs and 0 when unspecified, so the text never affects the view's size.
		int measuredWidth = getDefaultSize(0, widthMeasureSpec);
		int measuredHeight = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		final int w = getWidth();
		final int h = getHeight();
		
		// dimensions are in DP so convert to PX
		final float densityScale = getContext().getResources().getDisplayMetrics().density;
		// At density 2 and width 200, x is 100; the canvas then shifts left by 100 - 160 = 60 px
		// before rotating around (x, y).
		int x = w/2;
		int y = h/2;
		// Draw a rotated ribbon (rectangle) and text
		canvas.translate((int) (x-80*densityScale), 0);
		canvas.rotate(-45, x, y);

		// The bar spans 120 dp on each side of the centre; its half height is the text size minus
		// 1 dp. At text size 15 and density 2 the bar is 480 px long and 26 px tall.
		canvas.drawRect(x-120*densityScale, y-(_textPaint.getTextSize()-1*densityScale), 
				x+120*densityScale, y+(_textPaint.getTextSize()-1*densityScale), _bannerPaint);
		// The baseline drops by half the bar's half height minus 1 dp to centre the text
		// vertically: with size 15 at density 2, that is y + 6.5 - 2 = y + 4.5.
		canvas.drawText(_text, x, y+((_textPaint.getTextSize()-1*densityScale)/2)-1*densityScale, _textPaint);
	}
}
