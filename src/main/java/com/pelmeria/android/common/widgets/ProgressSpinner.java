/*
 * ImageView that spins with a looping clockwise rotation animation whenever it is made visible and
 * stops when hidden.
 */
package com.pelmeria.android.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.pelmeria.ifxshop.R;

public class ProgressSpinner extends ImageView
{

	private Animation _rotationAnimation;
	
	public ProgressSpinner(Context context)
	{
		this(context, null);
	}
	
	public ProgressSpinner(Context context, AttributeSet attrs) 
	{
		super(context, attrs);
		
		_rotationAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.rotation_clockwise);
		// Repeats forever so the spin lasts as long as the view stays visible.
		_rotationAnimation.setRepeatCount(Animation.INFINITE);		
	}
	
	@Override
	public void setVisibility(int visibility) 
	{		
		if(visibility == View.VISIBLE)
		{
			// Resetting restarts the animation from its beginning each time the view is shown.
			_rotationAnimation.reset();
			startAnimation(_rotationAnimation);
		}
		else 
		{
			clearAnimation();
		}
		super.setVisibility(visibility);
	}
}
