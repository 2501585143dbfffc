/*
 * Shows one payment method as a selectable checkout row with its description, icon, charge notice,
 * availability info and, for credit cards, a delete button. The constructor decides availability
 * and the info text up front: a server verification overrides the method's own availability flag,
 * and the method's own info is used only when the verification gives neither info nor
 * availability. getView builds the row once and caches it in _view. The getters return the method,
 * its id and the verification to the code that handles the choice.
 */
package com.pelmeria.leshop.checkout.listitems;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmeria.android.common.lists.ListItem;
import com.pelmeria.android.resources.paymentmethod.CreditCard;
import com.pelmeria.android.resources.paymentmethod.PaymentMethod;
import com.pelmeria.android.webservice.types.PaymentMethodType;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.webservice.PaymentMethodVerified;

public class PaymentMethodListItem extends ListItem {
	private static final boolean LOG_DEBUG = false;
	
	private String _description;
	private int _imageResId;
	private PaymentMethod _paymentMethod;
	private byte[] _paymentMethodId;
	private PaymentMethodVerified _verification;
	private String _info;
	/**
	 * Holds a color resource id; 0 means the layout's default color is kept. It is set only when
	 * the method is unavailable.
	 */
	private int _infoColorId;
	
	public PaymentMethodListItem(Context context, PaymentMethod pm, byte[] paymentMethodId, PaymentMethodVerified verification) {
		super(context, null);
		_paymentMethod = pm;
		_paymentMethodId = paymentMethodId;
		
		_verification = verification;
		
		// A verification with a non-null availability value wins; otherwise the method's own
		// isAvailable decides whether the row can be selected.
		if (_verification != null && _verification.getAvailable() != null) {
			_isEnabled = _verification.getAvailable();
		} else {
			_isEnabled = _paymentMethod.isAvailable();
		}
		
		if (!_isEnabled) {
			_infoColorId = R.color.orange2_color;
		}
		
		if (_verification != null) {
			_info = _verification.getAvailabilityInfo();
		}
		// With verification available=false and no availability info, _info stays null, because
		// the method's own info is used only when the verification gives no availability value at
		// all.
		if (_info == null && (_verification == null || _verification.getAvailable() == null)) {
			_info = _paymentMethod.getInfo();
		}
		
		_description = pm.getDescription(context);
		_imageResId = pm.getImageResource();
	}
	
	@Override
	public View getView() {
		// The view is inflated once and reused; fields read here are not looked at again on later
		// calls.
		if (_view == null) {
			_view = LayoutInflater.from(_context).inflate(R.layout.list_item_payment_method, null);
			
			TextView pmDescription = (TextView) _view.findViewById(R.id.text);
			if (pmDescription != null) {
				// The raw description "EFINPOST" is shown as "E-FINANCE"; any other description,
				// null included, is shown as it is.
				if ((_description != null) && _description.equals("EFINPOST")) {
					pmDescription.setText("E-FINANCE");
				}
				else {
					pmDescription.setText(_description);
				}
			}
			ImageView iv = (ImageView) _view.findViewById(R.id.payment_method_image);
			if (iv != null) {
				iv.setImageResource(_imageResId);
			}
			TextView charges = (TextView) _view.findViewById(R.id.charges);
			TextView info = (TextView) _view.findViewById(R.id.info);
			
			// Paper invoices get a red charge notice and e-invoices a green free-of-charge notice;
			// other method types leave the charges view in its layout state.
			if (_paymentMethod.getType() == PaymentMethodType.INVOICE && charges != null) {
				charges.setText(R.string.account_paper_bill_charges);
				charges.setTextColor(_context.getColor(R.color.red));
				charges.setVisibility(View.VISIBLE);
			}
			if (_paymentMethod.getType() == PaymentMethodType.EINVOICE && charges != null) {
				charges.setText(R.string.account_free_of_charges);
				charges.setTextColor(_context.getColor(R.color.green1_color));
				charges.setVisibility(View.VISIBLE);
			}
			if (!_isEnabled) {
				// INVISIBLE keeps the radio button's space so disabled rows line up with enabled
				// ones, and any charge notice set above is hidden again.
				_view.findViewById(R.id.radiobutton).setVisibility(View.INVISIBLE);
				if (charges != null) {
					charges.setVisibility(View.GONE);
				}
			}
			if (info != null) {
				// The info view is made visible even when _info is null, in which case it shows
				// empty text.
				info.setText(_info);
				info.setVisibility(View.VISIBLE);
				if (_infoColorId != 0) {
					info.setTextColor(_context.getColor(_infoColorId));
				}
			}
			if (_paymentMethod instanceof CreditCard) {
				// The delete button is looked up and shown with no null check, so the credit card
				// layout must contain it.
				ImageView deleteButton = (ImageView) _view.findViewById(R.id.delete_credit_card_button);
				deleteButton.setVisibility(View.VISIBLE);
			}
		}
		return _view;
	}
	
	public PaymentMethod getPaymentMethod() {
		return _paymentMethod;
	}
	
	public byte[] getPaymentMethodId() {
		return _paymentMethodId;
	}
	
	public PaymentMethodVerified getVerification() {
		return _verification;
	}
	
}
