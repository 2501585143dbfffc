/*
 * Builds the checkout row that shows a delivery or pickup period, and formats that period as two
 * lines of text. buildView inflates the row and picks one of two formatters by isPickMup:
 * formatPeriod prints one date and a time range, and formatEmmasboxPeriod prints the start and end
 * as full dates. For periods flagged MORNING it adds a trailing asterisk to the period text. It
 * also reveals a second line holding the description with a leading asterisk, and both pass
 * through PeriodUtil.highlightAsterisk.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelmeria.android.webservice.types.Period;
import com.pelmeria.android.webservice.types.PeriodFlag;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.common.period.PeriodUtil;
import com.pelmeria.leshop.util.LeShopDateUtil;

import java.text.DateFormat;
import java.util.Date;

public class DeliveryDateViewBuilder {

    /**
     * period must be non-null because getFlags is called first; isPickMup is unboxed by the
     * ternary, so a null Boolean throws NullPointerException.
     */
    public static View buildView(Context context, Period period, Boolean isPickMup) {
        View view = LayoutInflater.from(context).inflate(R.layout.checkout_list_item_delivery_date, null);

        TextView textPeriod = (TextView) view.findViewById(R.id.text1);

        if (period.getFlags().contains(PeriodFlag.MORNING)) {
            String text = isPickMup ? formatPeriod(context, period) : formatEmmasboxPeriod(context, period);
            // The trailing asterisk here matches the leading one on the description, tying the two
            // lines together as mark and footnote.
            textPeriod.setText(PeriodUtil.highlightAsterisk(context, text + "*"));

            String description = period.getDescription();
            if (description != null) {
                TextView textDescription = (TextView) view.findViewById(R.id.text2);
                // text2 is made visible only on this path, so for non-morning periods or a null
                // description it keeps the visibility set in the layout.
                textDescription.setVisibility(View.VISIBLE);
                textDescription.setText(PeriodUtil.highlightAsterisk(context, "*" + description));
            }
        } else {
            textPeriod.setText(isPickMup ? formatPeriod(context, period) : formatEmmasboxPeriod(context, period));
        }

        return view;
    }

    public static String formatPeriod(Context context, Period period) {
        // Returns null for a null period, whereas formatEmmasboxPeriod dereferences period without
        // a check.
        String periodString = null;
        if (period != null) {
            DateFormat dateFormat1 = LeShopDateUtil.getDateFormat(context, "EEEE, d. MMMM yyyy");
            DateFormat dateFormat2 = LeShopDateUtil.getDateFormat(context, "HH:mm");

            String stringFrom = context.getString(R.string.checkout_delivery_from);
            String stringUntil = context.getString(R.string.checkout_delivery_to);

            // getStart and getEnd go to Date(long), so they are read as epoch milliseconds.
            Date startDate = new Date(period.getStart());
            Date endDate = new Date(period.getEnd());

            String date = dateFormat1.format(startDate);
            String startTime = dateFormat2.format(startDate);
            String endTime = dateFormat2.format(endDate);
            // Only the start's calendar day is printed; the end contributes just its HH:mm time,
            // giving "<weekday>, <d>. <month> <year>\n<from> 08:00 <to> 10:00".
            periodString = date + "\n" + stringFrom + " " + startTime + " " + stringUntil + " " + endTime;
        }

        return periodString;
    }

    public static String formatEmmasboxPeriod(Context context, Period period) {
        Date startDate = new Date(period.getStart());
        Date endDate = new Date(period.getEnd());
        DateFormat dayFormat = LeShopDateUtil.getDateFormat(context, "EEEE, d. MMMM yyyy");

        // Unlike formatPeriod, neither line carries a time of day, only the full date of each end.
        String firstLine = context.getString(R.string.timeslots_pickup_from) + " " + dayFormat.format(startDate);
        String secondLine = context.getString(R.string.timeslots_pickup_to) + " " + dayFormat.format(endDate);

        return firstLine + "\n" + secondLine;
    }
}
