/*
 * Plugs the delivery-slot loader into the auto-login wrapper: whenever the base class calls
 * sendRequest, a new DeliverySlotsRequest is built with the wrapper's context and the given
 * listener, then started.
 */
package com.pelmeria.leshop.servicemode.requests;

import android.content.Context;

import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.login.AutoLoginRequestWrapper;
import com.pelmeria.leshop.webservice.DeliveryPeriodsResponse;

public class DeliverySlotsRequestWrapper extends AutoLoginRequestWrapper<DeliveryPeriodsResponse> {
    public DeliverySlotsRequestWrapper(final Context context, ResponseHandler<DeliveryPeriodsResponse> listener) {
        super(context, listener);
    }

    @Override
    protected void sendRequest(ResponseHandler<DeliveryPeriodsResponse> listener) {
        DeliverySlotsRequest request = new DeliverySlotsRequest(_context, listener);
        // The null varargs array passes no parameters; doInBackground does not read any.
        request.execute((Void[]) null);
    }
}
