/*
 * Shortens the parent's checkout flow. After the checkout starts, quantity differences are
 * checked, and the flow then goes to the summary, skipping the address, date, voucher and payment
 * steps. Because the parent routes both the total and terms steps through
 * sendStartCheckoutRequest, this override changes what follows both of them. States not overridden
 * here are handled as in LSCheckoutProcessor.
 */
package com.pelmeria.leshop.checkout;

import com.pelmeria.android.checkout.CheckoutState;
import com.pelmeria.android.checkout.CheckoutTransition;
import com.pelmeria.android.checkout.TransitionErrorHandler;
import com.pelmeria.android.common.NavigationController;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.leshop.webservice.QuantityDifferencesResponse;

public class POCheckoutProcessor extends LSCheckoutProcessor
{
    public POCheckoutProcessor(final LSCheckoutManager checkoutManager, final LSCheckoutModel checkoutModel)
    {
        super(checkoutManager, checkoutModel);
    }

    @Override
    protected void sendStartCheckoutRequest(final NavigationController navController, final TransitionErrorHandler transitionError)
    {
        getManager().sendStartCheckoutRequest(navController.getContext(), new ResponseHandler<Void>()
        {
            @Override
            public void onRequestCompleted(final Void result)
            {
                // Unlike the parent, there is no pickup-mode check. Every successful start goes on
                // to quantity differences.
                sendGetQuantityDifferenceRequest(navController, transitionError);
            }

            @Override
            public void onRequestFailed(final Exception e)
            {
                transitionError.onTransitionError(e);
            }
        });
    }

    protected void sendGetQuantityDifferenceRequest(final NavigationController navController, final TransitionErrorHandler transitionError)
    {
        getManager().sendGetQuantityDifferencesRequest(navController.getContext(), new ResponseHandler<QuantityDifferencesResponse>()
        {
            @Override
            public void onRequestCompleted(final QuantityDifferencesResponse result)
            {
                // A non-empty change list shows the difference screen. An empty list goes straight
                // to loading the summary, so 0 changes leads to SUMMARY once that request
                // succeeds.
                if (result.getQuantityChange().size() > 0)
                {
                    transition(navController, CheckoutState.QUANTITY_DIFFERENCE);
                }
                else
                {
                    sendGetLeShopSummaryRequest(navController, transitionError);
                }
            }

            @Override
            public void onRequestFailed(final Exception exception)
            {
                transitionError.onTransitionError(exception);
            }
        });
    }

    @Override
    protected void nextTransitionFromQuantityDifference(final NavigationController navController, final CheckoutTransition transition, final TransitionErrorHandler transitionError)
    {
        // After the differences have been shown, this continues to the summary instead of the
        // parent's voucher step.
        sendGetLeShopSummaryRequest(navController, transitionError);
    }

}
