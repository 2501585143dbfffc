/*
 * Coupon entry section with an error label under the title. It holds an edit field plus clear and
 * validate controls that appear only while the field has text. Callers read the code with
 * getVoucher(), get the validate control from getValidateButton(), and use the inherited
 * showError() to show errors.
 */
package com.pelmeria.leshop.checkout.views;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmeria.leshop.R;

public class VoucherView extends ViewWithTitle {
    private EditText _editText;
    private Button _clearVoucher;
    private TextView _validateVoucher;

    public VoucherView(Context context) {
        // Passing true makes init() insert the error label that hideError() clears.
        super(context, context.getString(R.string.optional_coupon), true);
        init();
    }

    @Override
    public View getContentView() {
        View view = LayoutInflater.from(_context).inflate(R.layout.checkout_item_voucher, null);
        _editText = ((EditText) view.findViewById(R.id.coupon));
        _clearVoucher = (Button) view.findViewById(R.id.clear_coupon);
        _validateVoucher = (TextView)view.findViewById(R.id.validate_text);

        _editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int index, int before, int count) {
                // Runs on each edit: an empty field hides both controls and any error, while any
                // text shows both controls.
                if (_editText.getText().toString().length() == 0) {
                    _validateVoucher.setVisibility(GONE);
                    _clearVoucher.setVisibility(GONE);
                    hideError();
                } else {
                    _validateVoucher.setVisibility(VISIBLE);
                    _clearVoucher.setVisibility(VISIBLE);
                }

                // The listener field is already assigned here, because field initializers run
                // before the constructor body calls init().
                _clearVoucher.setOnClickListener(voucherClearClickListener);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            @Override
            public void afterTextChanged(Editable s) {}
        });
        return view;
    }

    OnClickListener voucherClearClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clearing the text also fires the watcher, which hides both controls and the error.
            _editText.setText("");
            _validateVoucher.setVisibility(GONE);
            hideError();
        }
    };

    public String getVoucher() {
        return _editText.getText().toString();
    }

    public View getValidateButton() {
        // Before the content is built there is no validate control, so a detached TextView is
        // returned instead of null.
        if (_validateVoucher != null) {
            return _validateVoucher;
        } else {
            return new TextView(_context);
        }
    }
}
