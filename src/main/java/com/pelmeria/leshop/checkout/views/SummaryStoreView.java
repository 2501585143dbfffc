/*
 * Shows the pickup store and its time window as one left-aligned text block: the store name, its
 * description when present, then the period. Stores whose type reports isPickMupBox get a from/to
 * pair of lines with dates only. Other stores get one date plus a start–end time range. Both
 * formatters treat the period's start and end as millisecond timestamps through java.util.Date.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.resources.PhysicalStore;
import com.pelmeria.android.webservice.types.Period;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.util.LeShopDateUtil;

import java.text.DateFormat;
import java.util.Date;

public class SummaryStoreView extends ViewWithTitle {
	private Period _period;
	private PhysicalStore _store;

	public SummaryStoreView(Context context, PhysicalStore store, Period period) {
		super(context, context.getString(R.string.summary_pickup_time));
		_period = period;
		_store = store;
		init();
	}

	public View getContentView() {
		View view = LayoutInflater.from(_context).inflate(R.layout.checkout_item_simple_text, null);
		TextView txtView = (TextView) view.findViewById(R.id.text);
		txtView.setGravity(Gravity.LEFT);

		StringBuilder text = new StringBuilder();
		text.append(_store.getName()).append('\n');
		String storeDetailText = _store.getDescription();
		// A null description is skipped instead of being appended, so the period then follows the
		// name directly.
		if (storeDetailText != null) {
			text.append(storeDetailText).append('\n');
		}
		
		// A null store type falls through to the regular date-and-time format.
		if ((_store.getType() != null) && _store.getType().isPickMupBox()) {
			text.append(formatEmmasboxPeriod(_context, _period));
		} else {
			text.append(formatPeriod(_context, _period));
		}

		txtView.setText(text);
		return view;
	}

	/**
	 * Builds two lines: the localized "from" label and the start date, then the "to" label and the
	 * end date, each as weekday, day, month name and year, with no time of day.
	 */
	public String formatEmmasboxPeriod(Context context, Period period) {
		Date startDate = new Date(period.getStart());
		Date endDate = new Date(period.getEnd());

		DateFormat dateFormat = LeShopDateUtil.getDateFormat(context, "EEEE, d. MMMM yyyy");
		String timesStart = context.getString(R.string.timeslots_pickup_from);
		timesStart += " ";
		timesStart += dateFormat.format(startDate);
		String timesEnd = context.getString(R.string.timeslots_pickup_to);
		timesEnd += " ";
		timesEnd += dateFormat.format(endDate);
		timesStart += "\n";
		timesStart +=timesEnd;

		return timesStart;
	}
	
	/**
	 * Puts the start date on the first line and "HH:mm - HH:mm" on the second, so the end's date
	 * is not shown; e.g. a period from 09:00 to 11:30 yields the date, a newline, then "09:00 -
	 * 11:30".
	 */
	public String formatPeriod(Context context, Period period) {
		Date startDate = new Date(period.getStart());
		Date endDate = new Date(period.getEnd());

		DateFormat dateFormat = LeShopDateUtil.getDateFormat(context, "EEEE, d. MMMM yyyy");
		DateFormat timeFormat = LeShopDateUtil.getDateFormat(context, "HH:mm");

		String date = dateFormat.format(startDate);

		String time = timeFormat.format(startDate);
		time += " - ";
		time += timeFormat.format(endDate);

		date += "\n";
		date += time;

		return date;
	}
	
}
