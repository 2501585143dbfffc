/*
 * Lets SaveCumulusVoucherRequest run through the AutoLoginRequestWrapper flow, where the
 * superclass decides when to call sendRequest. The constructor passes null to super and then
 * stores the handler in the inherited _responseHandler field itself.
 */
package com.pelmeria.leshop.checkout.requests;

import android.content.Context;

import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.login.AutoLoginRequestWrapper;
import com.pelmeria.android.webservice.leshop.SaveCumulusVoucherResponse;
import com.pelmeria.leshop.checkout.LSCheckoutManager;

/**
 * Request wrapper that sends {@link SaveCumulusVoucherRequest}.
 */
public class SaveCumulusVoucherRequestWrapper
        extends AutoLoginRequestWrapper<SaveCumulusVoucherResponse> {

    private Context _context;
    private LSCheckoutManager _manager;

    public SaveCumulusVoucherRequestWrapper(Context context,
                                            LSCheckoutManager manager,
                                            ResponseHandler<SaveCumulusVoucherResponse> handler) {
        super(context, null);
        _responseHandler = handler;
        _context = context;

        _manager = manager;
    }

    @Override
    protected void sendRequest(ResponseHandler<SaveCumulusVoucherResponse> responseHandler) {
        // A new request is built on each call, using the handler passed in rather than the stored
        // field.
        SaveCumulusVoucherRequest request =
                new SaveCumulusVoucherRequest(_context, _manager, responseHandler);
        // The null array stands for the empty Void params, which doInBackground ignores.
        request.execute((Void[]) null);
    }
}
