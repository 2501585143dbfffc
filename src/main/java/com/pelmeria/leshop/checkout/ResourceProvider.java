package com.pelmeria.leshop.checkout;

import android.content.Context;

import com.pelmeria.android.common.NavigationController;
import com.pelmeria.leshop.R;

import ch.datatrans.payment.android.IResourceProvider;

/**
 * Gives the payment process the shop's texts for the checkout step it runs from: the message
 * shown while the payment talks to the network is the shop's usual "Loading...".
 */
public class ResourceProvider implements IResourceProvider {

	public ResourceProvider(NavigationController navigationController) {
	}

	@Override
	public String getNWIndicatorMessageText(Context context) {
		return context.getString(R.string.loading) + "...";
	}
}
