/*
 * Colours the first asterisk of a text with the orange colour resource, so a marker such as the
 * one PeriodAdapter adds before a description stands out.
 */
package com.pelmeria.leshop.common.period;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import com.pelmeria.leshop.R;

/**
 * The period util class
 *
 */
public class PeriodUtil
{
	
	/**
	 * Colours only the first '*': for "a*b*" the span covers index 1 up to 2. Text without an
	 * asterisk comes back unstyled, but still as a SpannableStringBuilder.
	 */
	public static CharSequence highlightAsterisk(Context context, String text)
	{		
		// Create color span
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
		int CUSTOM_COLOR_ID = context.getColor(R.color.orange_color);
		ForegroundColorSpan yellowForegroundColorSpan = new ForegroundColorSpan(CUSTOM_COLOR_ID);
		
		// Retrieve asterisk index
		int startSpannable = text.indexOf('*');
		if (startSpannable >= 0)
            builder.setSpan(yellowForegroundColorSpan, startSpannable, startSpannable+1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        
        return builder;
	}
	
	/**
	 * Replaces the view's text in place. Converting it with toString drops any spans it already
	 * had.
	 */
	public static void hightlightAsterisk(Context context, TextView textView)
	{
        CharSequence text = highlightAsterisk(context, textView.getText().toString());
        textView.setText(text);
	}
}
