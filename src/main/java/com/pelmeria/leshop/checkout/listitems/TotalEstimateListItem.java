/*
 * Shows the order total row, either as a fixed total or as an estimate with a min to max range and
 * a button. The setters store nullable Integer amounts and a click listener, and getView reads
 * them each time it inflates a new row, so they must be set before the row is drawn.
 */
package com.pelmeria.leshop.checkout.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.util.PriceUtil;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.LSCheckoutUtil;

public class TotalEstimateListItem extends ListItem {
	private View.OnClickListener _buttonClickListener;
	/**
	 * All three amounts are null until set; the estimated total is passed to formatPrice as it is.
	 */
	private Integer _estimatedTotal;
	private Integer _minTotal;
	private Integer _maxTotal;
	
	public TotalEstimateListItem(Context context) {
		super(context);
		// Disable selection.
		_isEnabled = false;
	}
	
	@Override
	public View getView() {
		View view = LayoutInflater.from(_context).inflate(R.layout.checkout_list_item_total_estimate_row, null);
		
		final TextView label = (TextView) view.findViewById(R.id.label);
		((TextView) view.findViewById(R.id.value)).setText(PriceUtil.getCurrency() + " " + LSCheckoutUtil.formatPrice(_estimatedTotal));
		
		final Button b = (Button) view.findViewById(R.id.button);
		final TextView minMaxView = (TextView) view.findViewById(R.id.minmax);
		
		// If min and max total are the same, the information is not meaningful.
		if (_minTotal == null || _maxTotal == null || _minTotal.equals(_maxTotal)) {
			// In this case the row reads as a plain total, and both the range and the button are
			// removed.
			minMaxView.setVisibility(View.GONE);
			label.setText(R.string.total);
			b.setVisibility(View.GONE);
		} else {
			final String minPriceStr = LSCheckoutUtil.formatPrice(_minTotal);
			final String maxPriceStr = LSCheckoutUtil.formatPrice(_maxTotal);
			// Both bounds go through the same formatter as the total and fill the min_max format
			// string in min, max order.
			minMaxView.setText(_context.getString(R.string.min_max, minPriceStr, maxPriceStr));
			label.setText(R.string.estimated_total);
			// Without a listener the button stays visible but does nothing when tapped.
			if (_buttonClickListener != null) {
				b.setOnClickListener(_buttonClickListener);
			}
		}
		
		return view;
	}
	
	public void setButtonClickListener(View.OnClickListener clickListener) {
		_buttonClickListener = clickListener;
	}

	public void setEstimatedTotal(Integer estimatedTotal) {
		_estimatedTotal = estimatedTotal;
	}

	public void setMinTotal(Integer minTotal) {
		this._minTotal = minTotal;
	}

	public void setMaxTotal(Integer maxTotal) {
		this._maxTotal = maxTotal;
	}

}
