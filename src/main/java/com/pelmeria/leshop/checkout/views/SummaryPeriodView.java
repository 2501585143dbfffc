/*
 * Shows a delivery or pickup period under a title supplied by the caller, with the row built by
 * DeliveryDateViewBuilder from the period and the _isPickMup flag.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.view.View;

import com.pelmeria.android.util.DisplayUtil;
import com.pelmeria.android.webservice.types.Period;
import com.pelmeria.leshop.R;

public class SummaryPeriodView extends ViewWithTitle {
	private Period _period;
	private Boolean _isPickMup;

	public SummaryPeriodView(Context context, String title, Period period, Boolean isPickMup) {
		super(context, title);
		_period = period;
		_isPickMup = isPickMup;
		init();
	}

	public View getContentView() {
		View view = DeliveryDateViewBuilder.buildView(_context, _period, _isPickMup);
		view.setBackgroundResource(R.drawable.list_item_single);
		// 10 dp is converted to pixels for the screen density and applied as padding on all four
		// sides.
		int padding = DisplayUtil.dipToPixel(_context, 10);
		view.setPadding(padding, padding, padding, padding);
		return view;
	}
}
