/*
 * Shows the checkout vouchers-and-gifts step, stacking a voucher entry, an optional samples
 * picker, a CumulusScanView and a list of the current user's Cumulus credits in one container. The
 * voucher validate button and onContinue both copy the voucher into the model. Validation answers
 * come back either as a gift description or as an error passed to onTransitionError, which shows
 * voucher-field messages inline and hands every other error to the superclass. The credits list is
 * built from the current user on first display and built again in onAppear once the scanner has
 * been used.
 */
package com.pelmeria.leshop.checkout.viewcontrollers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.pelmeria.android.App;
import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.model.CumulusCredit;
import com.pelmeria.android.webservice.leshop.FieldIdentifier;
import com.pelmeria.android.webservice.leshop.ValidationError;
import com.pelmeria.android.webservice.leshop.ValidationResult;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.LSCheckoutUtil;
import com.pelmeria.leshop.checkout.views.CumulusCreditListView;
import com.pelmeria.leshop.checkout.views.CumulusScanView;
import com.pelmeria.leshop.checkout.views.SamplesView;
import com.pelmeria.leshop.checkout.views.VoucherView;
import com.pelmeria.leshop.webservice.PaymentMethodIdsResponse;
import com.pelmeria.leshop.webservice.Sample;

import java.util.ArrayList;
import java.util.Vector;

public class ReductionViewController extends LSAbstractCheckoutViewController {

    //Constants
    private static final boolean LOG_DEBUG = false;

    //Variables
    private ViewGroup itemContainer;
    private CumulusScanView _cumulusView;
    private CumulusCreditListView _cumulusCreditListView;
    private SamplesView _samplesView;
    /**
     * Holds the credits read from the current user; updateView builds the list view from this
     * field, so it must be set before updateView runs.
     */
    private ArrayList<CumulusCredit> cumulusVouchers;
    VoucherView _voucherView;

    @Override
    public String getTitle() {
        return this.getContext().getString(R.string.vouchers_and_gifts);
    }


    @Override
    public View getView() {
        Context context = this.getContext();

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.checkout_reduction, null);

        // All the sections below are added to this container in order: voucher, samples, scan
        // view, then the credits list.
        itemContainer = view.findViewById(R.id.container);

        _voucherView = new VoucherView(context);
        itemContainer.addView(_voucherView);
        // Validating stores the voucher in the model, then asks for the payment method ids. A
        // success shows the gift description in the error view colored green, and a failure goes
        // through onTransitionError.
        this._voucherView.getValidateButton().setOnClickListener(view1 -> {
            getModel().setVoucher(_voucherView.getVoucher());
            getManager().sendGetPaymentMethodIdsRequest(context, new ResponseHandler<PaymentMethodIdsResponse>() {
                @Override
                public void onRequestCompleted(PaymentMethodIdsResponse response) {

                    _voucherView.showError();
                    _voucherView.getErrorView().setTextColor(context.getColor(R.color.green_button));
                    _voucherView.getErrorView().setText(response.getGiftDescription());
                }

                @Override
                public void onRequestFailed(Exception error) {
                    onTransitionError(error);
                }
            });
        });


        Vector<Sample> samples = getModel().getSamples();
        // The samples view exists only when the model has at least one sample, which is why
        // onContinue checks it for null.
        if (samples != null && samples.isEmpty() == false) {
            _samplesView = new SamplesView(context, samples);
            itemContainer.addView(_samplesView);
        }

        _cumulusView = new CumulusScanView(context, getNavigationController());
        itemContainer.addView(_cumulusView);

        // Runs after the scan view is added, so the credits list is placed below it.
        addCumulusCredits();

        _frameLayout.addView(view);

        super.setupBottomBar();

        this.getBottom().getView().setBackgroundColor(context.getColor(R.color.leshop_background));
        return _frameLayout;
    }


    @Override
    protected void onBack() {
        // Clears any voucher message so it is not shown when the step is displayed again.
        _voucherView.hideError();
        backTransition();
    }

    @Override
    protected void onContinue() {
        hideKeyboard();

        String voucher = _voucherView.getVoucher();

        // The voucher typed into the field is stored even if it was never validated; the
        // transition then reports any voucher error through onTransitionError.
        getModel().setVoucher(voucher);

        _voucherView.hideError();

        if (_samplesView != null) {
            Vector sampleIds = _samplesView.getSelectedSampleIds();
            getModel().setSampleIds(sampleIds);
        }

        getManager().getProcessor().nextTransition(getNavigationController(), CheckoutTransition.NEXT, this);
    }

    @Override
    public void onTransitionError(Exception error) {
        boolean handled = false;

        _voucherView.hideError();

        if (error instanceof ValidationResult) {
            ValidationResult validationResult = (ValidationResult) error;
            // Only a validation error on the voucher field is shown inline in red; other
            // validation errors and all other exceptions go to the superclass handler.
            ValidationError fieldError = LSCheckoutUtil.getFieldError(validationResult, FieldIdentifier.VOUCHER);
            if (fieldError != null) {
                handled = true;

                _voucherView.showError();
                _voucherView.getErrorView().setTextColor(this.getContext().getColor(R.color.red));
                _voucherView.getErrorView().setText(fieldError.getMessage());
            }
        }

        if (!handled) {
            super.onTransitionError(error);
        }
    }

    protected void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden using the voucher view's window token, and only once that view
        // exists.
        if (_voucherView != null) {
            inputMethodManager.hideSoftInputFromWindow(_voucherView.getWindowToken(), 0);
        }
    }


    @Override
    protected GAScreen getGoogleAnalyticsScreen() {
        return GAScreen.CHECKOUT_GIFTS_VOUCHERS;
    }

    /**
     * Removes the previous credits list before adding a new one, so repeated calls replace the
     * list instead of stacking copies.
     */
    synchronized protected void updateView() {
        Context context = this.getContext();

        itemContainer.removeView(_cumulusCreditListView);

        _cumulusCreditListView = new CumulusCreditListView(context, getNavigationController(), cumulusVouchers);
        itemContainer.addView(_cumulusCreditListView);
    }

    private void addCumulusCredits() {
        cumulusVouchers = App.getCurrentUser().getCumulusCredits();
        updateView();
    }

    @Override
    public void onAppear() {
        super.onAppear();

        // Credits are read again only after the scanner has been used, since a scan is what can
        // change the current user's credits.
        if (_cumulusView.isScannerAccessed()) {
            addCumulusCredits();
        }
    }

}
