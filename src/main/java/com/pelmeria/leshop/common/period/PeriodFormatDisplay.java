/*
 * Turns millisecond timestamps into display strings for period headers and rows, using DateFormat
 * objects from LeShopDateUtil.getDateFormat built from the pattern constants below. Each static
 * method formats the fields it needs one by one, in some methods changes the case of the first
 * letter of the day or month name, and joins the pieces with spaces and, for ranges, with the
 * localized from/to strings. isMorning parses the formatted hour instead of returning text. The
 * methods share no state, so they can be called in any order.
 */
package com.pelmeria.leshop.common.period;

import android.content.Context;

import com.pelmeria.leshop.R;
import com.pelmeria.leshop.util.LeShopDateUtil;

import java.text.DateFormat;
import java.util.Calendar;

public class PeriodFormatDisplay
{

	/**
	 * Pattern strings handed to LeShopDateUtil.getDateFormat. In SimpleDateFormat letters they
	 * give the zero-padded 24-hour time, the full day name, the full month name, the unpadded day
	 * of month, the year, and the unpadded hour 0 to 23.
	 */
	private static final String hourMinute = "HH:mm";
	private static final String DayName = "EEEE";
	private static final String monthName = "MMMM";
	private static final String dayIndex = "d";
	private static final String year = "y";
	private static final String hour = "H";
	private static final String minute = "m";
	
	
	/**
	 * Builds "DayName dayIndex month year" from the same timestamp, for example "Monday 3 march"
	 * followed by the year, with the day capitalized and the month lowercased.
	 */
	public static String getDayTitleString(Context context, long timestamp)
	{
		// Initialize calendar
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		
		DateFormat dateFormatDayName = LeShopDateUtil.getDateFormat(context, DayName);
		DateFormat dateFormatMonthIndex = LeShopDateUtil.getDateFormat(context, dayIndex);
		DateFormat dateFormatMonthName = LeShopDateUtil.getDateFormat(context, monthName);
		DateFormat dateFormatYear = LeShopDateUtil.getDateFormat(context, year);
		
		String dayName = dateFormatDayName.format(timestamp);
		String index = dateFormatMonthIndex.format(timestamp);
		String month = dateFormatMonthName.format(timestamp);
		String y = dateFormatYear.format(timestamp);
		
		/* Upper first char of the day name, lower first char of the month */
		dayName = dayName.substring(0, 1).toUpperCase() + dayName.substring(1);
		// substring(0, 1) throws StringIndexOutOfBoundsException if the format returns an empty
		// name, so both formats must yield at least one character.
		month = month.substring(0, 1).toLowerCase() + month.substring(1);
		
		return dayName + " " + index + " " + month + " " + y;
		
	}
	
	/**
	 * Only the time of endTime is used. The day and month come from startTime, so a range that
	 * crosses midnight still shows the start day. Unlike getDayTitleString, the day and month
	 * names keep the case the format gives them.
	 */
	public static String getSelectedPeriodString(Context context, long startTime, long endTime)
	{
		// Initialize calendar
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTime);
		
		DateFormat dateFormatDayName = LeShopDateUtil.getDateFormat(context, DayName);
		DateFormat dateFormatMonthIndex = LeShopDateUtil.getDateFormat(context, dayIndex);
		DateFormat dateFormatMonthName = LeShopDateUtil.getDateFormat(context, monthName);
		DateFormat dateFormatHourMinutes = LeShopDateUtil.getDateFormat(context, hourMinute);
		
		String dayName = dateFormatDayName.format(startTime);
		String index = dateFormatMonthIndex.format(startTime);
		String month = dateFormatMonthName.format(startTime);
		String hourFrom = dateFormatHourMinutes.format(startTime);		
		String hourTo = dateFormatHourMinutes.format(endTime);

		// Yields "day index month <from> HH:mm <to> HH:mm", with 08:00 and 10:00 for example
		// appearing as "<from> 08:00 <to> 10:00".
		return dayName + " " + index + " " + month +
				" " + context.getString(R.string.timeslots_from)
				+ " " + hourFrom + " " + context.getString(R.string.timeslots_to) + " " + hourTo;	
	}

	/**
	 * Formats the unpadded hour of day (0 to 23) and treats hours before 16 as morning. A null or
	 * empty result gives false. Text that is not a decimal number makes Integer.valueOf throw
	 * NumberFormatException.
	 */
	public static boolean isMorning(Context context, long timestamp)
	{
		// Initialize calendar
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		
		DateFormat dateFormatHour = LeShopDateUtil.getDateFormat(context, hour);		
		String hourValue = dateFormatHour.format(timestamp);
		if (hourValue!=null && !hourValue.equals(""))
		{
			Integer hourValueInt = Integer.valueOf(hourValue);

			// Example: 15:59 formats as "15" and gives true, while 16:00 formats as "16" and gives
			// false.
			return hourValueInt < 16;
		}
		else{
			return false;
		}
	}
	
	/**
	 * Gives only the two times joined by the "to" string, such as "08:00 <to> 10:00", with no day
	 * part.
	 */
	public static String getSelectedPeriodHourMinute(Context context, long startTime, long endTime)
	{
		// Initialize calendar
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTime);
		
		DateFormat dateFormatHourMinutes = LeShopDateUtil.getDateFormat(context, hourMinute);
		
		String hourFrom = dateFormatHourMinutes.format(startTime);		
		String hourTo = dateFormatHourMinutes.format(endTime);

		return hourFrom + " " + context.getString(R.string.timeslots_to) + " " + hourTo;	
	}
	
	
	/**
	 * Uses only startTime. The trailing space lets the caller append the next part directly.
	 */
	public static String getSelectedPeriodDay(Context context, long startTime, long endTime)
	{
		// Initialize calendar
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTime);
		
		DateFormat dateFormatDayName = LeShopDateUtil.getDateFormat(context, DayName);
		DateFormat dateFormatMonthIndex = LeShopDateUtil.getDateFormat(context, dayIndex);
		
		String dayName = dateFormatDayName.format(startTime);
		String index = dateFormatMonthIndex.format(startTime);
		
		/* Upper first char of the string */
		dayName = dayName.substring(0, 1).toUpperCase() + dayName.substring(1);

		return dayName + " " + index + " ";	
	}
	
	
	/**
	 * Mirrors getSelectedPeriodDay but reads endTime, so ranges ending on another day can show the
	 * end day. startTime is ignored.
	 */
	public static String getSelectedEndDay(Context context, long startTime, long endTime)
	{
		// Initialize calendar
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(endTime);
		
		DateFormat dateFormatDayName = LeShopDateUtil.getDateFormat(context, DayName);
		DateFormat dateFormatMonthIndex = LeShopDateUtil.getDateFormat(context, dayIndex);
		
		String dayName = dateFormatDayName.format(endTime);
		String index = dateFormatMonthIndex.format(endTime);
		
		/* Upper first char of the string */
		dayName = dayName.substring(0, 1).toUpperCase() + dayName.substring(1);

		return dayName + " " + index + " ";	
	}
	
	
	/**
	 * Capitalizes the month, for example "march" becomes "March", unlike getDayTitleString, which
	 * lowercases it.
	 */
	public static String getSelectedPeriodMonthYear(Context context,  long timestamp)
	{
		// Initialize calendar
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(timestamp);
		
		DateFormat dateFormatMonthName = LeShopDateUtil.getDateFormat(context, monthName);
		DateFormat dateFormatYear = LeShopDateUtil.getDateFormat(context, year);
		
		
		String month = dateFormatMonthName.format(timestamp);
		String y = dateFormatYear.format(timestamp);
		
		month = month.substring(0, 1).toUpperCase() + month.substring(1);


		return month + " " + y;		
	}
	
	/**
	 * Returns the capitalized month of startTime followed by the "from" string and a space, for
	 * the caller to append a start time. endTime is ignored.
	 */
	public static String getSelectedPeriodMonth(Context context, long startTime, long endTime)
	{
		// Initialize calendar
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTime);
		
		DateFormat dateFormatMonthName = LeShopDateUtil.getDateFormat(context, monthName);
		
		
		String month = dateFormatMonthName.format(startTime);
		
		month = month.substring(0, 1).toUpperCase() + month.substring(1);


		return month + " " + context.getString(R.string.timeslots_from) + " ";		
	}

	/**
	 * Returns the start time as zero-padded HH:mm. endTime is ignored.
	 */
	public static String getSelectedStartPeriod(Context context, long startTime, long endTime)
	{
		// Initialize calendar
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTime);
		
		DateFormat dateFormatHourMinutes = LeShopDateUtil.getDateFormat(context, hourMinute);
		String hourFrom = dateFormatHourMinutes.format(startTime);		

		return hourFrom;	
	}
	
	/**
	 * Returns the end time as HH:mm. startTime plays no part in the result.
	 */
	public static String getSelectedEndPeriod(Context context, long startTime, long endTime)
	{
		// Initialize calendar
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(startTime);
		
		DateFormat dateFormatHourMinutes = LeShopDateUtil.getDateFormat(context, hourMinute);		
		String hourTo = dateFormatHourMinutes.format(endTime);
		
		return hourTo;	
	}
	
	

}
