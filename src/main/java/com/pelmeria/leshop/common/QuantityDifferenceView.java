/*
 * Builds a full-size view that explains stock differences. It is a list whose header holds a
 * deliverable/desired legend and, on request, a warning that the data may be outdated, followed by
 * the sections from QuantityDifferenceAdapter. Both constructors build the adapter from their
 * input and pass it to initView; only the array constructor can ask for the offline warning.
 * formatQuantityDifference renders the "deliverable / desired" pair and is also used for the
 * header caption.
 */
package com.pelmeria.leshop.common;

import android.content.Context;
import android.text.Spanned;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmeria.android.App;
import com.pelmeria.android.resources.lists.position.ArticlePosition;
import com.pelmeria.android.util.Html;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.webservice.QuantityChange;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

public class QuantityDifferenceView extends LinearLayout {

	private static final boolean LOG_DEBUG = false;

	public QuantityDifferenceView(Context context, ArticlePosition[] positions, boolean withOfflineWarning) {
		super(context);
		QuantityDifferenceAdapter quantityAdapter = new QuantityDifferenceAdapter(getContext(), positions);
		initView(context, quantityAdapter, withOfflineWarning);
	}

	/**
	 * Constructor to show multiple lists with separate headers, one per quantity change.
	 * 
	 * @param context
	 * @param quantityChanges
	 */
	public QuantityDifferenceView(Context context, List<QuantityChange> quantityChanges) {
		super(context);
		QuantityDifferenceAdapter quantityAdapter = new QuantityDifferenceAdapter(getContext(), quantityChanges);
		initView(context, quantityAdapter, false);
	}

	public final static Spanned formatQuantityDifference(Context context, String deliverable, String desired, boolean space) {
		// The deliverable part gets its own font color and the desired part is black. With space
		// true the separator is " / " and the whole text is wrapped in em. For example, ("2", "5",
		// false) gives a colored "2" followed by a black "/5".
		String txt = "<font color='#f08630'>" + deliverable + "</font>" + "<font color='black'>" + ((space) ? " / " : "/") + desired
				+ "</font>";
		return Html.fromHtml("<span>" + ((space) ? "<em>" + txt + "</em>" : txt) + "</span>");
	}

	private void initView(Context context, ListAdapter adapter, boolean withOfflineWarning) {

		setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		setBackgroundResource(R.color.leshop_background);

		LayoutInflater inflater = LayoutInflater.from(context);

		// Add header views
		View header = inflater.inflate(R.layout.quantity_change_header, null);

		// Offline warning
		if (withOfflineWarning) {
			// The warning is shown only when the last sync is more than one hour old. A sync 90
			// minutes ago gives diffTime 5,400,000 ms, which exceeds 3,600,000 ms, so the warning
			// with the sync date and time appears.
			long time = App.getSyncTimestamp();
			long currentTime = System.currentTimeMillis();
			long diffTime = currentTime - time;

			// add offline warning if needed (if no update was done during the
			// last hour)
			if (diffTime > DateUtils.HOUR_IN_MILLIS) {
				TextView offlineWarning = (TextView) header.findViewById(R.id.offline_warning);

				Date date = new Date(time);
				// The date uses the long style and the time the short style, both in the device's
				// default locale.
				String dtDate = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(date);
				String message = "\n" + context.getString(R.string.qty_change_info_f, dtDate) + "\n\n"
						+ context.getString(R.string.qty_change_warning);

				offlineWarning.setVisibility(View.VISIBLE);
				offlineWarning.setText(message);
			}

		}

		// Description with details
		TextView caption = (TextView) header.findViewById(R.id.caption);
		Spanned quantityDiff = QuantityDifferenceView.formatQuantityDifference(context, context.getString(R.string.deliverable),
				context.getString(R.string.desired), true);
		caption.setText(quantityDiff);

		ListView listView = new ListView(context);
		// The header is added before setAdapter, which older Android versions require for
		// addHeaderView.
		listView.addHeaderView(header);
		listView.setAdapter(adapter);
		listView.setClickable(false);

		// add text and list to the view
		addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
	}

}
