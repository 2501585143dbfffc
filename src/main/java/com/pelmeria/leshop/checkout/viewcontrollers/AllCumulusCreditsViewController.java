/*
 * Shows the full list of Cumulus credits passed in through the launching intent. It extends
 * ViewController directly rather than the checkout base class, so it has no checkout bottom bar,
 * model access or transition handling.
 */
package com.pelmeria.leshop.checkout.viewcontrollers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmeria.android.analytics.GAScreen;
import com.pelmeria.android.common.ViewController;
import com.pelmeria.leshop.R;
import com.pelmeria.leshop.checkout.views.CumulusCreditListViewFull;

import java.util.ArrayList;

public class AllCumulusCreditsViewController extends ViewController {

    /**
     * Intent extra key. The caller must put a Serializable ArrayList of the credits under it.
     */
    public final static String ALL_CUMULUS_VOUCHERS = "ALL_CUMULUS_VOUCHERS";

    @Override
    public String getTitle() {
        Context context = getContext();
        return context.getString(R.string.used_cumulus_vouchers);
    }

    @Override
    public View getView() {
        Context context = getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.checkout_list_item_cumulus_credit_list_all, null);
        ViewGroup container = (ViewGroup) view.findViewById(R.id.container);

        /** Build the CumulusListView widget */
        Bundle extras = this.getIntent().getExtras();
        // The intent must carry extras. The list is read as a raw, untyped ArrayList and handed
        // unchanged to the list widget.
        ArrayList allCumulus = (ArrayList) extras.getSerializable(ALL_CUMULUS_VOUCHERS);
        CumulusCreditListViewFull cumulusView = new CumulusCreditListViewFull(context, allCumulus);
        container.addView(cumulusView);

        return view;
    }

    @Override
    protected GAScreen getGoogleAnalyticsScreen() {
        return GAScreen.CHECKOUT_TOTAL;
    }
}
