package com.pelmeria.android.common.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.pelmeria.ifxshop.R;

/**
 * ProgressBar displays a (horizontal) bar representing progress of a particular
 * operation.
 */
public class ProgressBar extends View
{

	private Drawable _progressDrawable;
	/**
	 * Drawable levels run from 0 to 10000.
	 */
	private static final int MAX_LEVEL = 10000;		// maximum level of a Drawable
	
	public ProgressBar(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		_progressDrawable = context.getDrawable(R.drawable.progress);
	}
	
	/**
	 * Updates progress bar display.
	 * @param progress - a value between 0.0 (0%) and 1.0 (100%)
	 */
	public void setProgress(float progress) 
	{
		// Example: 0.25 gives level 2500. Values are not clamped here.
		_progressDrawable.setLevel((int)(progress * MAX_LEVEL));
		invalidate();
	}	
	
	@Override
	protected synchronized void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		canvas.save();	
		_progressDrawable.draw(canvas);
		canvas.restore();
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) 
	{
		// The drawable always fills the whole view.
		if(_progressDrawable != null)
		{
			_progressDrawable.setBounds(0, 0, w, h);
		}
	}
	
}
