/*
 * Computes the basket total on the web service from the basket positions in the checkout model,
 * the user's warehouse, the selected store and, while a pending order is being edited, that
 * order's identifier. On success it stores the total, the continue flag taken from that total and
 * the terms and conditions URL in the model. Unlike the other checkout requests, its handler may
 * be null, and the callback is then skipped.
 */
package com.pelmeria.leshop.checkout.requests;

import android.content.Context;
import android.os.AsyncTask;

import com.pelmeria.android.App;
import com.pelmeria.android.common.ResponseHandler;
import com.pelmeria.android.model.LSUser;
import com.pelmeria.android.util.IdUtil;
import com.pelmeria.android.webservice.leshop.SessionExpiredException;
import com.pelmeria.android.webservice.types.ArticlePosition;
import com.pelmeria.leshop.checkout.LSCheckoutManager;
import com.pelmeria.leshop.checkout.LSCheckoutModel;
import com.pelmeria.leshop.checkout.LSCheckoutUtil;
import com.pelmeria.leshop.webservice.ImmutableOrderException;
import com.pelmeria.leshop.webservice.TotalResponse;

import java.io.IOException;
import java.util.Vector;

import org.ksoap2x.RemoteException;

public class GetTotalRequest extends LeShopCheckoutRequest<Void, Void, TotalResponse> {

	private ResponseHandler<TotalResponse> _responseHandler;

	public GetTotalRequest(Context context, LSCheckoutManager manager, ResponseHandler<TotalResponse> responseHandler)
	{
		super(context, manager);
		this._responseHandler = responseHandler;
	}

	public boolean cancel(boolean mayInterruptIfRunning) {
		boolean result = super.cancel(mayInterruptIfRunning);
		// The web service cancel runs on a separate AsyncTask, so it does not execute on the
		// thread that called cancel.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {

				getWebService().cancelGetTotal();
				return null;

			}

		}.execute();
		return result;
	}

	@Override
	protected TotalResponse doInBackground(Void... params) throws RemoteException, IOException, SessionExpiredException, ImmutableOrderException
	{
		LSUser user = (LSUser)App.getCurrentUser();
		byte[] warehouseId = user.getWarehouseId();
		byte[] sessionId = user.getSessionId();
		// LSCheckoutUtil converts the model's basket positions into the ArticlePosition vector
		// that the web service takes.
		Vector<ArticlePosition> positions = LSCheckoutUtil.convertPositions(getModel().getBasket().getPositions());
		byte[] pendingOrderId = null;
		// The pending order id is sent only while the user is editing and a pending order exists;
		// otherwise null is sent.
		if (user.isPendingOrderEditing() && (user.getPendingOrder() != null)) {
			pendingOrderId = user.getPendingOrder().getIdentifier();
		}
		
		byte[] storeId = null;
		// A store id is sent only when the user has selected one, converted to bytes with IdUtil;
		// otherwise null is sent.
		if (user.getSelectedStoreId() != null) 
			storeId = IdUtil.idToBytes(user.getSelectedStoreId());
		
		return getWebService().getTotal(storeId, warehouseId, positions, sessionId, pendingOrderId);
	}

	@Override
	protected void onPostExecute(TotalResponse result) {

		super.onPostExecute(result);
		LSCheckoutModel model = getModel();
		// The continue flag is read from the same total object that is stored next, so the two
		// stay consistent.
		model.setCanContinue(result.getTotal().getCanContinue());
		model.setTotal(result.getTotal());
		model.setTermsAndConditionsUrl(result.getTermsAndConditionsUrl());

		if(this._responseHandler != null )
			this._responseHandler.onRequestCompleted(result);

	}

	@Override
	protected void onError(Exception e) {

		super.onError(e);
		if(this._responseHandler != null)
			this._responseHandler.onRequestFailed(e);

	}
}
