/*
 * Lays out exactly two children: a key at the top-left and a value aligned to the right edge. They
 * share one row when their widths fit inside the padding, and otherwise the value stacks below the
 * key. onMeasure and onLayout apply the same fit test, so the measured height matches the chosen
 * arrangement. Any other child count throws during measuring.
 */
package com.pelmeria.android.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class KeyValueLayout extends ViewGroup
{

	private static final boolean LOG_DEBUG = false;

	/** Extra pixels added to the height of the value child */
	private static final int EXTRA_VALUE_PADDING = 2;

	public KeyValueLayout(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{

		// Both passes read children 0 and 1 directly, so any other count is rejected here.
		if (getChildCount() != 2)
		{
			throw new IllegalArgumentException("KeyValueLayout must have exactly two children");
		}

		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int availableWidth = MeasureSpec.getSize(widthMeasureSpec) - getHorizontalPadding();
		int availableHeight = MeasureSpec.getSize(heightMeasureSpec) - getVerticalPadding();

		View key = getChildAt(0);
		View value = getChildAt(1);

		ViewGroup.LayoutParams keyLayoutParams = key.getLayoutParams();
		// Both children are measured against the full available width, not what remains after the
		// key, so the fit test compares their natural widths.
		key.measure(
			createChildMeasureSpec(keyLayoutParams.width, availableWidth, widthSpecMode),
			createChildMeasureSpec(keyLayoutParams.height, availableHeight, heightSpecMode)
		);

		int keyWidth = key.getMeasuredWidth();
		int keyHeight = key.getMeasuredHeight();

		ViewGroup.LayoutParams valueLayoutParams = value.getLayoutParams();
		value.measure(
			createChildMeasureSpec(valueLayoutParams.width, availableWidth, widthSpecMode),
			createChildMeasureSpec(valueLayoutParams.height, availableHeight, heightSpecMode)
		);

		int valueWidth = value.getMeasuredWidth();
		// The two extra pixels are added here and again in onLayout, so the measured and laid-out
		// value heights agree.
		int valueHeight = value.getMeasuredHeight() + EXTRA_VALUE_PADDING;

		int measuredWidth;
		int measuredHeight;

		if (widthSpecMode == MeasureSpec.EXACTLY)
		{
			measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
			if (heightSpecMode == MeasureSpec.EXACTLY)
			{
				measuredHeight = MeasureSpec.getSize(heightMeasureSpec);
			}
			else
			{
				// Example: EXACTLY 400 with 10px padding on each side leaves 380. A 200px key and
				// a 150px value (350) fit, so the height is the taller child plus padding. A 200px
				// value (400) stacks them and adds both heights.
				if(keyWidth + valueWidth > availableWidth)
				{
					measuredHeight = keyHeight + valueHeight + getVerticalPadding();
				}
				else
				{
					measuredHeight = Math.max(keyHeight, valueHeight) + getVerticalPadding();
				}

			}
		}
		else if (widthSpecMode == MeasureSpec.AT_MOST && keyWidth + valueWidth > availableWidth)
		{
			// A bounded width that cannot hold both side by side, so the rows stack.
			measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
			measuredHeight = keyHeight + valueHeight + getVerticalPadding();
		}
		else
		{
			// Otherwise the children sit side by side.
			measuredWidth = keyWidth + valueWidth + getHorizontalPadding();
			measuredHeight = Math.max(keyHeight, valueHeight) + getVerticalPadding();
		}

		setMeasuredDimension(measuredWidth, measuredHeight);
	}

	private int createChildMeasureSpec(int childDimension, int size, int parentMeasureSpecMode)
	{
		// MATCH_PARENT fills the available size exactly, WRAP_CONTENT is capped by it unless the
		// parent is unbounded, and a fixed size is used as is.
		if (childDimension == LayoutParams.MATCH_PARENT)
		{
			return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
		}
		if (childDimension == LayoutParams.WRAP_CONTENT)
		{
			int mode = parentMeasureSpecMode == MeasureSpec.UNSPECIFIED ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST;
			return MeasureSpec.makeMeasureSpec(size, mode);
		}
		return MeasureSpec.makeMeasureSpec(childDimension, MeasureSpec.EXACTLY);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{

		// 'right' corner of the layout region
		int boundingRight = getMeasuredWidth() - getPaddingRight();
		int boundingLeft = getPaddingLeft();
		int boundingTop = getPaddingTop();

		View key = getChildAt(0);
		int keyWidth = key.getMeasuredWidth();
		int keyHeight = key.getMeasuredHeight();
		int keyRight = boundingLeft + keyWidth;
		int keyBottom = boundingTop + keyHeight;
		key.layout(boundingLeft, boundingTop, keyRight, keyBottom);

		// if value spreads beyond layout bounds
		// position it below key
		View value = getChildAt(1);
		int valueWidth = value.getMeasuredWidth();
		int valueHeight = value.getMeasuredHeight() + EXTRA_VALUE_PADDING;
		// keyRight + valueWidth > boundingRight reduces to key width plus value width exceeding
		// the width inside the padding, the same test as onMeasure.
		if(keyRight + valueWidth > boundingRight)
		{
			int valueRight = getMeasuredWidth() - getPaddingRight();
			// In both branches the value is right-aligned; only its top differs, below the key
			// when stacked and level with it otherwise.
			int valueLeft = valueRight - valueWidth;
			value.layout(valueLeft, keyBottom, valueLeft + valueWidth, keyBottom + valueHeight);
		}
		else
		{
			// position value horizontally next to key
			int valueRight = getMeasuredWidth() - getPaddingRight();
			int valueLeft = valueRight - valueWidth;
			value.layout(valueLeft, boundingTop, valueLeft + valueWidth, boundingTop + valueHeight);
		}
	}

	protected int getVerticalPadding()
	{
		return getPaddingTop() + getPaddingBottom();
	}

	protected int getHorizontalPadding()
	{
		return getPaddingLeft() + getPaddingRight();
	}

}
