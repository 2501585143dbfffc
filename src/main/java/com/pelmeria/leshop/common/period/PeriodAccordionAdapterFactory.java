/*
 * Static builders that split a time-ordered Period array into consecutive groups by calendar day
 * or month, using the shop time zone from LeShopDateUtil. getPeriodGroups walks the array once and
 * opens a new group whenever isSameGroup says the current period differs from the previous one. It
 * therefore expects input sorted by start: two runs of the same day split by another day become
 * two groups. The day builder wraps the groups in a PeriodAccordionAdapter. The other two builders
 * return one inner list of sub-groups per day or per month.
 */
package com.pelmeria.leshop.common.period;

import android.content.Context;

import com.pelmeria.android.webservice.types.Period;
import com.pelmeria.leshop.util.LeShopDateUtil;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class PeriodAccordionAdapterFactory {
	/**
	 * Private copies of these values. PeriodAccordionListView declares its own public constants
	 * with the same 0 and 1.
	 */
	private static final int MODE_GROUP_BY_DAY = 0;
	private static final int MODE_GROUP_BY_MONTH = 1;
	private static final int MODE_GROUP_BY_AM = 2;


	public static PeriodAccordionAdapter buildGroupedByDayAdapter(final Context context, Period[] periods, boolean isCheckable, boolean showTextIfCheckableButDisabled) {
		// The DateFormat is created once in the instance initializer and reused on every format
		// call of this formatter.
		PeriodFormatter periodMainFormatter = new PeriodFormatter() {
			private DateFormat _timeFormat;
			{
				_timeFormat = LeShopDateUtil.getDateFormat(context, "HH:mm");
			}

			@Override
			public String format(Period p) {
				Date start = new Date(p.getStart());
				Date end = new Date(p.getEnd());
				// Example: a start of 09:00 and an end of 10:30 give "09:00 - 10:30".
				return _timeFormat.format(start) + " - " + _timeFormat.format(end);
			}
		};
		ArrayList<PeriodGroup> periodGroups = getPeriodGroups(context, periods, LeShopDateUtil.getDateFormat(context, "EEEE, d. MMMM"), MODE_GROUP_BY_DAY);
		// No sub formatter is passed, so rows built from this adapter get a null one.
		return new PeriodAccordionAdapter(context, periodGroups, periodMainFormatter, null, isCheckable, showTextIfCheckableButDisabled);
	}

	/**
	 * Each group is named by formatting the start of its first period with mainFormat. An empty
	 * array yields an empty list.
	 */
	private static ArrayList<PeriodGroup> getPeriodGroups(Context context, Period[] periods, DateFormat mainFormat, int mode) {
		ArrayList<PeriodGroup> groups = new ArrayList<PeriodGroup>();
		PeriodGroup pg = null;
		Period pgLast = null;
		for (Period p : periods) {
			// pgLast is null only on the first period, so pg is always assigned before the add
			// below.
			if (pgLast == null || !isSameGroup(context, pgLast, p, mode)) {
				pg = new PeriodGroup(mainFormat.format(new Date(p.getStart())));
				groups.add(pg);
			}
			pg.getPeriods().add(p);
			pgLast = p;
		}
		return groups;
	}

	private static boolean isSameGroup(Context context, Period p1, Period p2, int mode) {
		// Both calendars use the shop time zone, so day and month boundaries follow that zone
		// rather than the device default.
		TimeZone timeZone = LeShopDateUtil.getTimeZone(context);
		Calendar cal1 = new GregorianCalendar(timeZone);
		cal1.setTimeInMillis(p1.getStart());
		Calendar cal2 = new GregorianCalendar(timeZone);
		cal2.setTimeInMillis(p2.getStart());
		boolean result;
		switch(mode) {
			case MODE_GROUP_BY_DAY:
				// Example: starts at 23:30 and 00:15 local time fall on different days of the
				// year, so they land in separate groups.
				result = ((cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) && (cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)));
				break;

			case MODE_GROUP_BY_MONTH:
				result = ((cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) && (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)));
				break;

			case MODE_GROUP_BY_AM:
				// Two periods share an AM group only if they start on the same day and both start
				// before 17:00.
				result = ((cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) &&
						(cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR)) &&
						(cal1.get(Calendar.HOUR_OF_DAY)) < 17 && cal2.get(Calendar.HOUR_OF_DAY) < 17
				);
				break;

			// An unknown mode never matches, so every period would get its own group.
			default:
				result = false;
				break;
		}
		return result;
	}


	/**
	 * Returns one inner list per day, holding a "day" group, a "night" group, or both. Empty
	 * sub-groups are left out, so each inner list has one or two entries.
	 */
	public static ArrayList<ArrayList<PeriodGroup>> buildGroupedByDayAmAdapter(final Context context, Period[] periods) {
		PeriodFormatter periodSubFormatter = new PeriodFormatter() {
			private DateFormat _timeFormat;
			{
				_timeFormat = LeShopDateUtil.getDateFormat(context, "HH:mm");
			}

			@Override
			public String format(Period p) {
				Date start = new Date(p.getStart());
				Date end = new Date(p.getEnd());
				return _timeFormat.format(start) + " - " + _timeFormat.format(end);
			}
		};
		ArrayList<PeriodGroup> periodGroups = getPeriodGroups(context, periods, LeShopDateUtil.getDateFormat(context, "EEEE, d. MMMM"), MODE_GROUP_BY_DAY);

		ArrayList<ArrayList<PeriodGroup>> finalPeriodGroups = new ArrayList<>();

		for (PeriodGroup pg : periodGroups) {
			Period[] periodsChild = pg.getPeriods().toArray(new Period[pg.getPeriods().size()]);

			ArrayList<PeriodGroup> periodArray = new ArrayList<PeriodGroup>();

			PeriodGroup pg_day = new PeriodGroup("day");
			PeriodGroup pg_night = new PeriodGroup("night");

			// Split each day's periods into those starting before 16:00 and the rest
			for(Period p : pg.getPeriods()) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(p.getStart());
				// The hour comes from formatting the start with the "H" pattern. Example: a start
				// of 15:59 gives 15 and goes to "day", while 16:00 gives 16 and goes to "night".
				Integer hour = Integer.valueOf(LeShopDateUtil.getDateFormat(context, "H").format(p.getStart()));

				if(hour < 16) {
					pg_day.getPeriods().add(p);
				}  else {
					pg_night.getPeriods().add(p);
				}
			}

			if(pg_day.getPeriods().size() > 0) {
				periodArray.add(pg_day);
			}

			if(pg_night.getPeriods().size() > 0) {
				periodArray.add(pg_night);
			}



			finalPeriodGroups.add(periodArray);
		}

		return finalPeriodGroups;
	}


	/**
	 * Groups by month with the "MMMM" name. Each month's periods all go into one "day" group, so
	 * each inner list holds exactly one group.
	 */
	public static ArrayList<ArrayList<PeriodGroup>> buildGroupedByMonthAdapter(final Context context, Period[] periods) {
		PeriodFormatter periodMainFormatter = new PeriodFormatter() {
			private DateFormat _dateFormat;
			{
				_dateFormat = LeShopDateUtil.getDateFormat(context, "EEEE dd");
			}

			@Override
			public String format(Period p) {
				Date start = new Date(p.getStart());
				return _dateFormat.format(start);
			}
		};

		PeriodFormatter periodSubFormatter = new PeriodFormatter() {
			private DateFormat _timeFormat;
			{
				_timeFormat = LeShopDateUtil.getDateFormat(context, "HH:mm");
			}

			@Override
			public String format(Period p) {
				Date start = new Date(p.getStart());
				Date end = new Date(p.getEnd());
				return _timeFormat.format(start) + " - " + _timeFormat.format(end);
			}
		};
		ArrayList<PeriodGroup> periodGroups = getPeriodGroups(context, periods, LeShopDateUtil.getDateFormat(context, "MMMM"), MODE_GROUP_BY_MONTH);

		ArrayList<ArrayList<PeriodGroup>> finalPeriodGroups = new ArrayList<>();

		for (PeriodGroup pg : periodGroups) {

			Period[] periodsChild = pg.getPeriods().toArray(new Period[pg.getPeriods().size()]);

			ArrayList<PeriodGroup> periodArray = new ArrayList<PeriodGroup>();

			PeriodGroup pg_day = new PeriodGroup("day");

			for(Period p : pg.getPeriods()) {
				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(p.getStart());
				Integer hour = Integer.valueOf(LeShopDateUtil.getDateFormat(context, "H").format(p.getStart()));

				if(hour < 16) {
					pg_day.getPeriods().add(p);
				}  else {
					pg_day.getPeriods().add(p);
				}
			}

			if(pg_day.getPeriods().size() > 0) {
				periodArray.add(pg_day);
			}

			finalPeriodGroups.add(periodArray);
		}

		return finalPeriodGroups;
	}




}
