package com.pelmeria.leshop.util;

import android.content.Context;

import com.pelmeria.android.App;
import com.pelmeria.leshop.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class LeShopDateUtil {

	// Get correct date format based on locale.
	public static DateFormat getDateFormat(Context context, String pattern) {
		// Returns a new formatter on each call.
		SimpleDateFormat formatter = new SimpleDateFormat(pattern, Locale.forLanguageTag(App.getLanguage()));
		formatter.setTimeZone(getTimeZone(context));
		return formatter;
	}
	
	// Utilize the timeZone variable in strings.xml to set timeZone.
	public static TimeZone getTimeZone(Context context) {
		// An ID that TimeZone does not recognise yields GMT rather than an error, so a mistyped
		// resource value silently shifts every date.
		return TimeZone.getTimeZone(context.getString(R.string.timeZone));
	}
}
