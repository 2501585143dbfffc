/*
 * Shows the chosen payment method in the checkout summary by reusing the payment method list row
 * in a read-only form. The method is looked up by its id in the constructor, before init() builds
 * the content from it.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.view.View;

import com.pelmeria.android.App;
import com.pelmeria.android.resources.paymentmethod.PaymentMethod;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.listitems.PaymentMethodListItem;
import com.pelmeria.leshop.webservice.PaymentMethodVerified;

public class SummaryPaymentMethodView extends ViewWithTitle {
    private byte[] _paymentMethodId;
	private PaymentMethod _paymentMethod;
    private PaymentMethodVerified _verification;
	
	public SummaryPaymentMethodView(Context context, byte[] paymentMethodId, PaymentMethodVerified verification) {
		super(context, context.getString(R.string.payment_method));
		_paymentMethodId = paymentMethodId;
		// Assigned before init(), because getContentView() reads this field while init() runs.
		_paymentMethod = App.getResourceAccess().loadPaymentMethodSynchronously(paymentMethodId);
        _verification = verification;
		init();
	}

	public View getContentView() {
        PaymentMethodListItem paymentMethodListItem = new PaymentMethodListItem(_context, _paymentMethod, _paymentMethodId, _verification);

        View view = paymentMethodListItem.getView();
        view.setBackgroundResource(R.drawable.background_round_corners);
        view.getBackground().mutate().setTint(_context.getColor(R.color.white_color));

        // Hides the selection radio button and the delete button so that the method cannot be
        // changed or removed from the summary.
        view.findViewById(R.id.radiobutton).setVisibility(View.GONE);
        view.findViewById(R.id.delete_credit_card_button).setVisibility(View.GONE);
		return view;
	}
}
