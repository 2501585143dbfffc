/*
 * Shows the chosen delivery address on the summary screen, titled with the delivery_address
 * string. The content reuses the AddressListItem row, restyled with a white rounded background and
 * with its radio button hidden so no selection control appears.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.view.View;

import com.pelmeria.android.resources.LSAddress;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.listitems.AddressListItem;

/**
 * View for showing selected delivery address on Summary screen.
 */
public class SummaryAddressView extends ViewWithTitle {

    private LSAddress _address;
    /**
     * Passed through to AddressListItem to decide whether other delivery instructions are shown.
     */
    private boolean _showOtherInstructions;

    public SummaryAddressView(Context context, LSAddress address, boolean showOtherInstructions) {
        super(context, context.getString(R.string.delivery_address));

        _address = address;
        _showOtherInstructions = showOtherInstructions;

        init();
    }

    @Override
    public View getContentView() {
        View addressView = new AddressListItem(_context, _address, null, _showOtherInstructions, false, false).getView();
        addressView.setBackgroundResource(R.drawable.background_round_corners);
        // mutate() gives this view its own drawable state, so the white tint does not spread to
        // other views using the same background resource.
        addressView.getBackground().mutate().setTint(_context.getColor(R.color.white_color));
        addressView.findViewById(R.id.radiobutton).setVisibility(View.GONE);
        return addressView;
    }


}
