/*
 * Client-side SOAP proxy for a checkout web service. Each public operation builds a request in the
 * urn:com/pelmeria/sync/xml/leshop namespace and sends byte-array identifiers as Base64 text. It
 * posts the envelope over a new HttpTransportImpl bound to the URL given at construction, then
 * turns the reply into a typed result or a checked exception. Every operation takes the same path:
 * add the non-null parameters, call with its own SOAP action, and read the HTTP status. A
 * SoapFault is mapped to an exception by the name of the detail's inner element; anything else is
 * parsed through the result type's createFrom. Each operation writes only its own transport field,
 * which its cancel method aborts, and placeOrder also clears the current user's cumulus credits on
 * success.
 */
package com.pelmeria.leshop.webservice;

import com.pelmeria.android.App;
import com.pelmeria.android.webservice.leshop.SessionExpiredException;
import com.pelmeria.android.webservice.leshop.ValidationResult;
import com.pelmeria.android.webservice.types.ArticlePosition;
import com.pelmeria.android.webservice.types.Period;
import com.pelmeria.leshop.checkout.LSCheckoutModel;

import java.io.IOException;
import java.util.Vector;

import org.kobjects.base64.Base64;
import org.ksoap2x.RemoteException;
import org.ksoap2x.SoapEnvelope;
import org.ksoap2x.SoapFault;
import org.ksoap2x.SoapRequest;
import org.ksoap2x.SoapResponse;
import org.ksoap2x.transport.HttpTransportImpl;
import org.kxml2.kdom.Element;

/**
 * Holds no open connection between calls, because every operation creates its transport on entry.
 * One instance can therefore be reused for any sequence of operations.
 */
public final class CheckoutPortType
{
	
	protected LSCheckoutModel _lsCheckoutModel;


	/**
	 * Endpoint that every transport in this class is bound to. Only the constructor assigns it.
	 */
	private String _webServiceUrl;
	/**
	 * Only stores the URL. No connection is made here, so a bad address shows up only when the
	 * first operation creates its transport.
	 */
	public CheckoutPortType(
		String webServiceUrl)
	{
		this._webServiceUrl = webServiceUrl;
	}
	/**
	 * Requests the total for the given positions and returns it parsed by
	 * TotalResponse.createFrom. A null byte-array id is left out of the request rather than sent
	 * empty. position must be non-null, since its size is read unconditionally. A fault named
	 * SessionExpiredException or ImmutableOrderException becomes that exception; any other fault
	 * becomes a RemoteException.
	 */
	public TotalResponse getTotal(
		byte[] storeId,
		byte[] warehouseId,
		Vector<ArticlePosition> position,
		byte[] sessionId,
		byte[] pendingOrderId)
		throws IOException, RemoteException, com.pelmeria.android.webservice.leshop.SessionExpiredException, ImmutableOrderException
	{
		// The locals start as null and are filled step by step. elNext and elName are only set
		// while a fault is being read.
		SoapRequest rqNext = null;
		SoapEnvelope envNext = null;
		Element elNext = null;
		Element subEl = null;
		SoapResponse respNext = null;
		SoapFault faultNext = null;
		int resultCodeNext = 0;
		String elName = null;
		// A new transport per call replaces the previous one in this field. cancelGetTotal
		// therefore reaches only the most recent getTotal request.
		_httpTransportGetTotal = new HttpTransportImpl(_webServiceUrl);
		// The operation name here must match the element the service expects. The namespace is the
		// same for every operation in this class.
		rqNext = new SoapRequest("urn:com/pelmeria/sync/xml/leshop", "getTotal");
		if(storeId != null)
		{
			// Ids travel as Base64 text, so a 3-byte id becomes 4 characters and a 4-byte id
			// becomes 8 characters with padding.
			rqNext.addParameter("storeId", Base64.encode(storeId));
		}
		if(warehouseId != null)
		{
			rqNext.addParameter("warehouseId", Base64.encode(warehouseId));
		}
		// Index order keeps the caller's order. Positions A and B become two sibling position
		// parameters, A first, and an empty vector adds none.
		int i = 0;
		while(i < position.size())
		{
			rqNext.addParameter("position", position.get(i));
			i = i + 1;
		}
		if(sessionId != null)
		{
			rqNext.addParameter("sessionId", Base64.encode(sessionId));
		}
		if(pendingOrderId != null)
		{
			rqNext.addParameter("pendingOrderId", Base64.encode(pendingOrderId));
		}
		// bodyIn starts as an empty Element. After the call, the instanceof test below decides
		// whether it holds a fault or a reply.
		envNext = new SoapEnvelope(110);
		envNext.bodyOut = rqNext.getElement();
		envNext.bodyIn = new Element();
		try
		{
			// Each operation uses its own SOAP action string, of the form urn:com/pelmeria/sync/
			// followed by the operation name.
			_httpTransportGetTotal.call("urn:com/pelmeria/sync/getTotal", envNext);
		}
		catch(IOException e)
		{
			// Transport failures are passed on unchanged
			throw e;
		}
		catch(Exception e)
		{
			// Any non-IO failure from the call is wrapped with the HTTP status the connection
			// reports. Callers therefore see only IOException or RemoteException from the
			// transport step.
			throw new RemoteException(e, _httpTransportGetTotal.getConnection().getResponseCode());
		}
		// The status is read even on success, but it is only used when a fault is turned into a
		// RemoteException below.
		resultCodeNext = _httpTransportGetTotal.getConnection().getResponseCode();
		// A fault reply is never parsed as a result. Every branch inside this block ends in a
		// throw.
		if(envNext.bodyIn instanceof SoapFault)
		{
			faultNext = (SoapFault) envNext.bodyIn;
			try
			{
				// The typed error is named by the first child of the detail's first child, as in
				// detail, then wrapper, then SessionExpiredException. A missing detail or a
				// missing child throws inside this try and falls back to a plain RemoteException
				// that carries the fault.
				subEl = faultNext.detail.getElement(0);
				elNext = subEl.getElement(0);
				elName = elNext.getName();
			}
			catch(Exception e)
			{
				throw new RemoteException(faultNext, resultCodeNext);
			}
			// Names are compared case-insensitively, so sessionexpiredexception also matches.
			// createFrom receives the fault string and the named element to build the exception
			// from.
			if(elName != null && elName.equalsIgnoreCase("SessionExpiredException"))
			{
				throw com.pelmeria.android.webservice.leshop.SessionExpiredException.createFrom(faultNext.faultstring, elNext);
			}
			if(elName != null && elName.equalsIgnoreCase("ImmutableOrderException"))
			{
				throw ImmutableOrderException.createFrom(faultNext.faultstring, elNext);
			}
			// A detail element with any other name, or a null name, ends here with the generic
			// exception and the HTTP status.
			throw new RemoteException(faultNext, resultCodeNext);
		}
		// On success, the body is wrapped as a SoapResponse and its response element is handed to
		// the result type's parser.
		respNext = new SoapResponse((Element) envNext.bodyIn);
		return TotalResponse.createFrom(respNext.getResponseElement());
	}
	/**
	 * Aborts the transport of the latest getTotal call. It does nothing before the first call,
	 * because the field is still null then.
	 */
	public void cancelGetTotal()
	{
		if(_httpTransportGetTotal != null)
		{
			_httpTransportGetTotal.cancel();
		}
	}
	/**
	 * Set at the start of every getTotal and never cleared. After a call ends, it still refers to
	 * that call's finished transport.
	 */
	HttpTransportImpl _httpTransportGetTotal;
	
	/**
	 * Sends the same inputs as getTotal but expects no result, so returning normally means the
	 * service accepted the request. Besides SessionExpiredException and ImmutableOrderException, a
	 * fault named AddressException becomes that exception. position must be non-null.
	 */
	public void startCheckout(
		byte[] storeId,
		byte[] warehouseId,
		Vector<ArticlePosition> position,
		byte[] sessionId,
		byte[] pendingOrderId)
		throws IOException, RemoteException, AddressException, com.pelmeria.android.webservice.leshop.SessionExpiredException, ImmutableOrderException
	{
		SoapRequest rqNext = null;
		SoapEnvelope envNext = null;
		Element elNext = null;
		Element subEl = null;
		SoapFault faultNext = null;
		int resultCodeNext = 0;
		String elName = null;
		// Replaces the previous startCheckout transport, so cancelStartCheckout reaches only this
		// call.
		_httpTransportStartCheckout = new HttpTransportImpl(_webServiceUrl);
		rqNext = new SoapRequest("urn:com/pelmeria/sync/xml/leshop", "startCheckout");
		if(storeId != null)
		{
			rqNext.addParameter("storeId", Base64.encode(storeId));
		}
		if(warehouseId != null)
		{
			rqNext.addParameter("warehouseId", Base64.encode(warehouseId));
		}
		int i = 0;
		// Each position is added as its own position parameter in vector order; an empty vector
		// adds none.
		while(i < position.size())
		{
			rqNext.addParameter("position", position.get(i));
			i = i + 1;
		}
		if(sessionId != null)
		{
			rqNext.addParameter("sessionId", Base64.encode(sessionId));
		}
		if(pendingOrderId != null)
		{
			rqNext.addParameter("pendingOrderId", Base64.encode(pendingOrderId));
		}
		envNext = new SoapEnvelope(110);
		envNext.bodyOut = rqNext.getElement();
		envNext.bodyIn = new Element();
		try
		{
			_httpTransportStartCheckout.call("urn:com/pelmeria/sync/startCheckout", envNext);
		}
		catch(IOException e)
		{
			// Transport failures are passed on unchanged
			throw e;
		}
		catch(Exception e)
		{
			throw new RemoteException(e, _httpTransportStartCheckout.getConnection().getResponseCode());
		}
		resultCodeNext = _httpTransportStartCheckout.getConnection().getResponseCode();
		// There is no result to parse, so a reply that is not a fault simply ends the method.
		if(envNext.bodyIn instanceof SoapFault)
		{
			faultNext = (SoapFault) envNext.bodyIn;
			try
			{
				subEl = faultNext.detail.getElement(0);
				elNext = subEl.getElement(0);
				elName = elNext.getName();
			}
			catch(Exception e)
			{
				throw new RemoteException(faultNext, resultCodeNext);
			}
			// Of the operations shown here, only startCheckout checks for AddressException. The
			// checks are independent because each compares against a distinct name.
			if(elName != null && elName.equalsIgnoreCase("AddressException"))
			{
				throw AddressException.createFrom(faultNext.faultstring, elNext);
			}
			if(elName != null && elName.equalsIgnoreCase("SessionExpiredException"))
			{
				throw com.pelmeria.android.webservice.leshop.SessionExpiredException.createFrom(faultNext.faultstring, elNext);
			}
			if(elName != null && elName.equalsIgnoreCase("ImmutableOrderException"))
			{
				throw ImmutableOrderException.createFrom(faultNext.faultstring, elNext);
			}
			throw new RemoteException(faultNext, resultCodeNext);
		}
	}
	/**
	 * Aborts the most recent startCheckout transport; it does nothing if startCheckout has never
	 * run.
	 */
	public void cancelStartCheckout()
	{
		if(_httpTransportStartCheckout != null)
		{
			_httpTransportStartCheckout.cancel();
		}
	}
	HttpTransportImpl _httpTransportStartCheckout;
	
	/**
	 * Fetches delivery dates for an address and returns them parsed by
	 * DeliveryDatesResponse.createFrom. Only SessionExpiredException is mapped from a fault; every
	 * other fault becomes a RemoteException.
	 */
	public DeliveryDatesResponse getDeliveryDates(
		byte[] addressId,
		byte[] sessionId)
		throws IOException, RemoteException, com.pelmeria.android.webservice.leshop.SessionExpiredException
	{
		SoapRequest rqNext = null;
		SoapEnvelope envNext = null;
		Element elNext = null;
		Element subEl = null;
		SoapResponse respNext = null;
		SoapFault faultNext = null;
		int resultCodeNext = 0;
		String elName = null;
		// A new transport per call, which cancelGetDeliveryDates can abort from another thread
		// while this method waits for the reply.
		_httpTransportGetDeliveryDates = new HttpTransportImpl(_webServiceUrl);
		rqNext = new SoapRequest("urn:com/pelmeria/sync/xml/leshop", "getDeliveryDates");
		// If addressId is null, no addressId parameter is sent at all, and the service sees the
		// request without it.
		if(addressId != null)
		{
			rqNext.addParameter("addressId", Base64.encode(addressId));
		}
		if(sessionId != null)
		{
			rqNext.addParameter("sessionId", Base64.encode(sessionId));
		}
		envNext = new SoapEnvelope(110);
		envNext.bodyOut = rqNext.getElement();
		envNext.bodyIn = new Element();
		try
		{
			_httpTransportGetDeliveryDates.call("urn:com/pelmeria/sync/getDeliveryDates", envNext);
		}
		catch(IOException e)
		{
			// Transport failures are passed on unchanged
			throw e;
		}
		catch(Exception e)
		{
			throw new RemoteException(e, _httpTransportGetDeliveryDates.getConnection().getResponseCode());
		}
		resultCodeNext = _httpTransportGetDeliveryDates.getConnection().getResponseCode();
		if(envNext.bodyIn instanceof SoapFault)
		{
			faultNext = (SoapFault) envNext.bodyIn;
			try
			{
				subEl = faultNext.detail.getElement(0);
				elNext = subEl.getElement(0);
				elName = elNext.getName();
			}
			catch(Exception e)
			{
				throw new RemoteException(faultNext, resultCodeNext);
			}
			// SessionExpiredException is the only typed fault here, so an ImmutableOrderException
			// or any other detail name ends as a RemoteException.
			if(elName != null && elName.equalsIgnoreCase("SessionExpiredException"))
			{
				throw com.pelmeria.android.webservice.leshop.SessionExpiredException.createFrom(faultNext.faultstring, elNext);
			}
			throw new RemoteException(faultNext, resultCodeNext);
		}
		// The reply element is parsed by DeliveryDatesResponse; a reply that is not a fault is
		// never checked further before parsing.
		respNext = new SoapResponse((Element) envNext.bodyIn);
		return DeliveryDatesResponse.createFrom(respNext.getResponseElement());
	}
	public void cancelGetDeliveryDates()
	{
		if(_httpTransportGetDeliveryDates != null)
		{
			_httpTransportGetDeliveryDates.cancel();
		}
	}
	HttpTransportImpl _httpTransportGetDeliveryDates;
	
	/**
	 * Sends a delivery period and returns the quantity differences parsed by
	 * QuantityDifferencesResponse.createFrom. Only SessionExpiredException is mapped from a fault.
	 */
	public QuantityDifferencesResponse getQuantityDifferences(
		Period deliveryDate,
		byte[] sessionId)
		throws IOException, RemoteException, com.pelmeria.android.webservice.leshop.SessionExpiredException
	{
		SoapRequest rqNext = null;
		SoapEnvelope envNext = null;
		Element elNext = null;
		Element subEl = null;
		SoapResponse respNext = null;
		SoapFault faultNext = null;
		int resultCodeNext = 0;
		String elName = null;
		_httpTransportGetQuantityDifferences = new HttpTransportImpl(_webServiceUrl);
		rqNext = new SoapRequest("urn:com/pelmeria/sync/xml/leshop", "getQuantityDifferences");
		// The argument named deliveryDate goes out under the parameter name period. Unlike the
		// ids, it is passed as an object rather than Base64 text, so its encoding is left to
		// SoapRequest.
		if(deliveryDate != null)
		{
			rqNext.addParameter("period", deliveryDate);
		}
		if(sessionId != null)
		{
			rqNext.addParameter("sessionId", Base64.encode(sessionId));
		}
		envNext = new SoapEnvelope(110);
		envNext.bodyOut = rqNext.getElement();
		envNext.bodyIn = new Element();
		try
		{
			_httpTransportGetQuantityDifferences.call("urn:com/pelmeria/sync/getQuantityDifferences", envNext);
		}
		catch(IOException e)
		{
			// Transport failures are passed on unchanged
			throw e;
		}
		catch(Exception e)
		{
			throw new RemoteException(e, _httpTransportGetQuantityDifferences.getConnection().getResponseCode());
		}
		resultCodeNext = _httpTransportGetQuantityDifferences.getConnection().getResponseCode();
		if(envNext.bodyIn instanceof SoapFault)
		{
			faultNext = (SoapFault) envNext.bodyIn;
			try
			{
				subEl = faultNext.detail.getElement(0);
				elNext = subEl.getElement(0);
				elName = elNext.getName();
			}
			catch(Exception e)
			{
				throw new RemoteException(faultNext, resultCodeNext);
			}
			// Only a session expiry gets its own type here; every other fault detail is reported
			// as a RemoteException with the HTTP status.
			if(elName != null && elName.equalsIgnoreCase("SessionExpiredException"))
			{
				throw com.pelmeria.android.webservice.leshop.SessionExpiredException.createFrom(faultNext.faultstring, elNext);
			}
			throw new RemoteException(faultNext, resultCodeNext);
		}
		respNext = new SoapResponse((Element) envNext.bodyIn);
		return QuantityDifferencesResponse.createFrom(respNext.getResponseElement());
	}
	/**
	 * Aborts the latest getQuantityDifferences transport, if one has been created.
	 */
	public void cancelGetQuantityDifferences()
	{
		if(_httpTransportGetQuantityDifferences != null)
		{
			_httpTransportGetQuantityDifferences.cancel();
		}
	}
	HttpTransportImpl _httpTransportGetQuantityDifferences;
	
	/**
	 * Fetches vouchers for the session and returns them parsed by VouchersResponse.createFrom.
	 * Three fault names are mapped: ValidationResult, which is thrown and so is an exception type,
	 * SessionExpiredException and BasketAmountException.
	 */
	public VouchersResponse getVouchers(
		byte[] sessionId)
		throws IOException, RemoteException, ValidationResult, com.pelmeria.android.webservice.leshop.SessionExpiredException, BasketAmountException
	{
		SoapRequest rqNext = null;
		SoapEnvelope envNext = null;
		Element elNext = null;
		Element subEl = null;
		SoapResponse respNext = null;
		SoapFault faultNext = null;
		int resultCodeNext = 0;
		String elName = null;
		// Replaces the previous getVouchers transport, so cancelGetVouchers aborts only this
		// request.
		_httpTransportGetVouchers = new HttpTransportImpl(_webServiceUrl);
		rqNext = new SoapRequest("urn:com/pelmeria/sync/xml/leshop", "getVouchers");
		if(sessionId != null)
		{
			rqNext.addParameter("sessionId", Base64.encode(sessionId));
		}
		envNext = new SoapEnvelope(110);
		envNext.bodyOut = rqNext.getElement();
		envNext.bodyIn = new Element();
		try
		{
			_httpTransportGetVouchers.call("urn:com/pelmeria/sync/getVouchers", envNext);
		}
		catch(IOException e)
		{
			// Transport failures are passed on unchanged
			throw e;
		}
		catch(Exception e)
		{
			throw new RemoteException(e, _httpTransportGetVouchers.getConnection().getResponseCode());
		}
		resultCodeNext = _httpTransportGetVouchers.getConnection().getResponseCode();
		if(envNext.bodyIn instanceof SoapFault)
		{
			faultNext = (SoapFault) envNext.bodyIn;
			try
			{
				subEl = faultNext.detail.getElement(0);
				elNext = subEl.getElement(0);
				elName = elNext.getName();
			}
			catch(Exception e)
			{
				throw new RemoteException(faultNext, resultCodeNext);
			}
			// A ValidationResult fault is checked first, but the order does not decide anything
			// because each test compares against a different name.
			if(elName != null && elName.equalsIgnoreCase("ValidationResult"))
			{
				throw ValidationResult.createFrom(faultNext.faultstring, elNext);
			}
			if(elName != null && elName.equalsIgnoreCase("SessionExpiredException"))
			{
				throw com.pelmeria.android.webservice.leshop.SessionExpiredException.createFrom(faultNext.faultstring, elNext);
			}
			// BasketAmountException is mapped by getVouchers, getSummary, placeOrder and
			// authorizeOrder, and by no other operation shown.
			if(elName != null && elName.equalsIgnoreCase("BasketAmountException"))
			{
				throw BasketAmountException.createFrom(faultNext.faultstring, elNext);
			}
			throw new RemoteException(faultNext, resultCodeNext);
		}
		respNext = new SoapResponse((Element) envNext.bodyIn);
		return VouchersResponse.createFrom(respNext.getResponseElement());
	}
	public void cancelGetVouchers()
	{
		if(_httpTransportGetVouchers != null)
		{
			_httpTransportGetVouchers.cancel();
		}
	}
	HttpTransportImpl _httpTransportGetVouchers;
	
	/**
	 * Sends voucher, referrer, cumulus number and samples, and returns the parsed
	 * PaymentMethodIdsResponse. The strings are sent as plain text and skipped when null. samples
	 * must be non-null; each of its entries is Base64-encoded as a repeated samples parameter.
	 * Faults map to ValidationResult, SessionExpiredException or RemoteException.
	 */
	public PaymentMethodIdsResponse getPaymentMethodIds(
		String voucher,
		String referrer,
		String cumulusNumber,
		Vector<byte[]> samples,
		byte[] sessionId)
		throws IOException, RemoteException, ValidationResult, com.pelmeria.android.webservice.leshop.SessionExpiredException
	{
		SoapRequest rqNext = null;
		SoapEnvelope envNext = null;
		Element elNext = null;
		Element subEl = null;
		SoapResponse respNext = null;
		SoapFault faultNext = null;
		int resultCodeNext = 0;
		String elName = null;
		_httpTransportGetPaymentMethodIds = new HttpTransportImpl(_webServiceUrl);
		rqNext = new SoapRequest("urn:com/pelmeria/sync/xml/leshop", "getPaymentMethodIds");
		if(voucher != null)
		{
			// An empty string is still sent, because only null leaves the parameter out.
			rqNext.addParameter("voucher", voucher);
		}
		if(referrer != null)
		{
			rqNext.addParameter("referrer", referrer);
		}
		if(cumulusNumber != null)
		{
			rqNext.addParameter("cumulusNumber", cumulusNumber);
		}
		// Two sample ids produce two samples parameters in list order. An empty vector sends none,
		// and the request still goes out.
		int i = 0;
		while(i < samples.size())
		{
			rqNext.addParameter("samples", Base64.encode(samples.get(i)));
			i = i + 1;
		}
		if(sessionId != null)
		{
			rqNext.addParameter("sessionId", Base64.encode(sessionId));
		}
		envNext = new SoapEnvelope(110);
		envNext.bodyOut = rqNext.getElement();
		envNext.bodyIn = new Element();
		try
		{
			_httpTransportGetPaymentMethodIds.call("urn:com/pelmeria/sync/getPaymentMethodIds", envNext);
		}
		catch(IOException e)
		{
			// Transport failures are passed on unchanged
			throw e;
		}
		catch(Exception e)
		{
			throw new RemoteException(e, _httpTransportGetPaymentMethodIds.getConnection().getResponseCode());
		}
		resultCodeNext = _httpTransportGetPaymentMethodIds.getConnection().getResponseCode();
		if(envNext.bodyIn instanceof SoapFault)
		{
			faultNext = (SoapFault) envNext.bodyIn;
			try
			{
				subEl = faultNext.detail.getElement(0);
				elNext = subEl.getElement(0);
				elName = elNext.getName();
			}
			catch(Exception e)
			{
				throw new RemoteException(faultNext, resultCodeNext);
			}
			// A ValidationResult fault is built from the fault string and the element named
			// ValidationResult.
			if(elName != null && elName.equalsIgnoreCase("ValidationResult"))
			{
				throw ValidationResult.createFrom(faultNext.faultstring, elNext);
			}
			if(elName != null && elName.equalsIgnoreCase("SessionExpiredException"))
			{
				throw com.pelmeria.android.webservice.leshop.SessionExpiredException.createFrom(faultNext.faultstring, elNext);
			}
			throw new RemoteException(faultNext, resultCodeNext);
		}
		respNext = new SoapResponse((Element) envNext.bodyIn);
		return PaymentMethodIdsResponse.createFrom(respNext.getResponseElement());
	}
	public void cancelGetPaymentMethodIds()
	{
		if(_httpTransportGetPaymentMethodIds != null)
		{
			_httpTransportGetPaymentMethodIds.cancel();
		}
	}
	HttpTransportImpl _httpTransportGetPaymentMethodIds;
	
	/**
	 * Requests the order summary for a chosen payment method and returns the parsed Summary. It
	 * maps the same three faults as getVouchers: ValidationResult, SessionExpiredException and
	 * BasketAmountException.
	 */
	public Summary getSummary(
		byte[] paymentMethodId,
		byte[] sessionId)
		throws IOException, RemoteException, ValidationResult, com.pelmeria.android.webservice.leshop.SessionExpiredException, BasketAmountException
	{
		SoapRequest rqNext = null;
		SoapEnvelope envNext = null;
		Element elNext = null;
		Element subEl = null;
		SoapResponse respNext = null;
		SoapFault faultNext = null;
		int resultCodeNext = 0;
		String elName = null;
		_httpTransportGetSummary = new HttpTransportImpl(_webServiceUrl);
		rqNext = new SoapRequest("urn:com/pelmeria/sync/xml/leshop", "getSummary");
		// A null paymentMethodId is omitted, so the request then carries only the session id.
		if(paymentMethodId != null)
		{
			rqNext.addParameter("paymentMethodId", Base64.encode(paymentMethodId));
		}
		if(sessionId != null)
		{
			rqNext.addParameter("sessionId", Base64.encode(sessionId));
		}
		envNext = new SoapEnvelope(110);
		envNext.bodyOut = rqNext.getElement();
		envNext.bodyIn = new Element();
		try
		{
			_httpTransportGetSummary.call("urn:com/pelmeria/sync/getSummary", envNext);
		}
		catch(IOException e)
		{
			// Transport failures are passed on unchanged
			throw e;
		}
		catch(Exception e)
		{
			throw new RemoteException(e, _httpTransportGetSummary.getConnection().getResponseCode());
		}
		resultCodeNext = _httpTransportGetSummary.getConnection().getResponseCode();
		if(envNext.bodyIn instanceof SoapFault)
		{
			faultNext = (SoapFault) envNext.bodyIn;
			try
			{
				subEl = faultNext.detail.getElement(0);
				elNext = subEl.getElement(0);
				elName = elNext.getName();
			}
			catch(Exception e)
			{
				throw new RemoteException(faultNext, resultCodeNext);
			}
			if(elName != null && elName.equalsIgnoreCase("ValidationResult"))
			{
				throw ValidationResult.createFrom(faultNext.faultstring, elNext);
			}
			if(elName != null && elName.equalsIgnoreCase("SessionExpiredException"))
			{
				throw com.pelmeria.android.webservice.leshop.SessionExpiredException.createFrom(faultNext.faultstring, elNext);
			}
			if(elName != null && elName.equalsIgnoreCase("BasketAmountException"))
			{
				throw BasketAmountException.createFrom(faultNext.faultstring, elNext);
			}
			throw new RemoteException(faultNext, resultCodeNext);
		}
		respNext = new SoapResponse((Element) envNext.bodyIn);
		// Summary is returned directly from its createFrom, not wrapped in a separate response
		// type.
		return Summary.createFrom(respNext.getResponseElement());
	}
	public void cancelGetSummary()
	{
		if(_httpTransportGetSummary != null)
		{
			_httpTransportGetSummary.cancel();
		}
	}
	HttpTransportImpl _httpTransportGetSummary;
	
	/**
	 * Places the order for the session and returns the DatatransRequest the service replies with.
	 * On a reply that is not a fault, it also clears the current user's cumulus credits. Faults
	 * map to OrderException, SessionExpiredException or BasketAmountException; any other fault
	 * becomes a RemoteException.
	 */
	public DatatransRequest placeOrder(
		byte[] sessionId)
		throws IOException, RemoteException, OrderException, com.pelmeria.android.webservice.leshop.SessionExpiredException, BasketAmountException
	{
		SoapRequest rqNext = null;
		SoapEnvelope envNext = null;
		Element elNext = null;
		Element subEl = null;
		SoapResponse respNext = null;
		SoapFault faultNext = null;
		int resultCodeNext = 0;
		String elName = null;
		// Replaces the previous placeOrder transport, so cancelPlaceOrder reaches only this order
		// attempt.
		_httpTransportPlaceOrder = new HttpTransportImpl(_webServiceUrl);
		rqNext = new SoapRequest("urn:com/pelmeria/sync/xml/leshop", "placeOrder");
		if(sessionId != null)
		{
			rqNext.addParameter("sessionId", Base64.encode(sessionId));
		}
		envNext = new SoapEnvelope(110);
		envNext.bodyOut = rqNext.getElement();
		envNext.bodyIn = new Element();
		try
		{
			_httpTransportPlaceOrder.call("urn:com/pelmeria/sync/placeOrder", envNext);
		}
		catch(IOException e)
		{
			// Transport failures are passed on unchanged
			throw e;
		}
		catch(Exception e)
		{
			throw new RemoteException(e, _httpTransportPlaceOrder.getConnection().getResponseCode());
		}
		resultCodeNext = _httpTransportPlaceOrder.getConnection().getResponseCode();
		if(envNext.bodyIn instanceof SoapFault)
		{
			faultNext = (SoapFault) envNext.bodyIn;
			try
			{
				subEl = faultNext.detail.getElement(0);
				elNext = subEl.getElement(0);
				elName = elNext.getName();
			}
			catch(Exception e)
			{
				throw new RemoteException(faultNext, resultCodeNext);
			}
			// OrderException is mapped only by placeOrder and authorizeOrder.
			if(elName != null && elName.equalsIgnoreCase("OrderException"))
			{
				throw OrderException.createFrom(faultNext.faultstring, elNext);
			}
			if(elName != null && elName.equalsIgnoreCase("SessionExpiredException"))
			{
				throw com.pelmeria.android.webservice.leshop.SessionExpiredException.createFrom(faultNext.faultstring, elNext);
			}
			if(elName != null && elName.equalsIgnoreCase("BasketAmountException"))
			{
				throw BasketAmountException.createFrom(faultNext.faultstring, elNext);
			}
			throw new RemoteException(faultNext, resultCodeNext);
		}
		respNext = new SoapResponse((Element) envNext.bodyIn);
		// Runs only after a reply that is not a fault, and before the result is parsed. A fault or
		// transport error leaves the credits untouched, and App.getCurrentUser() must return a
		// user here.
		App.getCurrentUser().getCumulusCredits().clear();
		return DatatransRequest.createFrom(respNext.getResponseElement());
	}
	public void cancelPlaceOrder()
	{
		if(_httpTransportPlaceOrder != null)
		{
			_httpTransportPlaceOrder.cancel();
		}
	}
	HttpTransportImpl _httpTransportPlaceOrder;
	
	/**
	 * Sends the Datatrans reply with the session and returns the parsed OrderConfirmation. It maps
	 * the same faults as placeOrder.
	 */
	public OrderConfirmation authorizeOrder(
		DatatransResponse datatransResponse,
		byte[] sessionId)
		throws IOException, RemoteException, OrderException, com.pelmeria.android.webservice.leshop.SessionExpiredException, BasketAmountException
	{
		SoapRequest rqNext = null;
		SoapEnvelope envNext = null;
		Element elNext = null;
		Element subEl = null;
		SoapResponse respNext = null;
		SoapFault faultNext = null;
		int resultCodeNext = 0;
		String elName = null;
		// This field is spelled with a lower-case a; cancelAuthorizeOrder uses the same name.
		_httpTransportauthorizeOrder = new HttpTransportImpl(_webServiceUrl);
		rqNext = new SoapRequest("urn:com/pelmeria/sync/xml/leshop", "authorizeOrder");
		if(sessionId != null)
		{
			// datatransResponse is added only inside this branch. With a null sessionId, neither
			// parameter is sent, and the request carries only the operation element.
			rqNext.addParameter("sessionId", Base64.encode(sessionId));
			if(datatransResponse != null)
			{
				// Passed as an object, so its serialization is left to SoapRequest, as with period
				// in getQuantityDifferences.
				rqNext.addParameter("datatransResponse", datatransResponse);
			}
		}
		envNext = new SoapEnvelope(110);
		envNext.bodyOut = rqNext.getElement();
		envNext.bodyIn = new Element();
		try
		{
			_httpTransportauthorizeOrder.call("urn:com/pelmeria/sync/authorizeOrder", envNext);
		}
		catch(IOException e)
		{
			// Transport failures are passed on unchanged
			throw e;
		}
		catch(Exception e)
		{
			throw new RemoteException(e, _httpTransportauthorizeOrder.getConnection().getResponseCode());
		}
		resultCodeNext = _httpTransportauthorizeOrder.getConnection().getResponseCode();
		if(envNext.bodyIn instanceof SoapFault)
		{
			faultNext = (SoapFault) envNext.bodyIn;
			try
			{
				subEl = faultNext.detail.getElement(0);
				elNext = subEl.getElement(0);
				elName = elNext.getName();
			}
			catch(Exception e)
			{
				throw new RemoteException(faultNext, resultCodeNext);
			}
			if(elName != null && elName.equalsIgnoreCase("OrderException"))
			{
				throw OrderException.createFrom(faultNext.faultstring, elNext);
			}
			if(elName != null && elName.equalsIgnoreCase("SessionExpiredException"))
			{
				throw com.pelmeria.android.webservice.leshop.SessionExpiredException.createFrom(faultNext.faultstring, elNext);
			}
			if(elName != null && elName.equalsIgnoreCase("BasketAmountException"))
			{
				throw BasketAmountException.createFrom(faultNext.faultstring, elNext);
			}
			throw new RemoteException(faultNext, resultCodeNext);
		}
		respNext = new SoapResponse((Element) envNext.bodyIn);
		// OrderConfirmation is parsed from the response element without any further checks here.
		return OrderConfirmation.createFrom(respNext.getResponseElement());
	}
	/**
	 * Aborts the transport of the latest authorizeOrder call, through the lower-case field.
	 */
	public void cancelAuthorizeOrder()
	{
		if(_httpTransportauthorizeOrder != null)
		{
			_httpTransportauthorizeOrder.cancel();
		}
	}
	HttpTransportImpl _httpTransportauthorizeOrder;
	
	/**
	 * Asks the service to start editing the order with the given id. It returns nothing, so a
	 * normal return means success, and only SessionExpiredException is mapped from a fault.
	 */
	public void startEditPendingOrder(
		byte[] orderId,
		byte[] sessionId)
		throws IOException, RemoteException, com.pelmeria.android.webservice.leshop.SessionExpiredException
	{
		SoapRequest rqNext = null;
		SoapEnvelope envNext = null;
		Element elNext = null;
		Element subEl = null;
		SoapFault faultNext = null;
		int resultCodeNext = 0;
		String elName = null;
		// Replaces the previous startEditPendingOrder transport.
		_httpTransportStartEditPendingOrder = new HttpTransportImpl(_webServiceUrl);
		rqNext = new SoapRequest("urn:com/pelmeria/sync/xml/leshop", "startEditPendingOrder");
		if(orderId != null)
		{
			// orderId is Base64-encoded like the other ids and omitted when null.
			rqNext.addParameter("orderId", Base64.encode(orderId));
		}
		if(sessionId != null)
		{
			rqNext.addParameter("sessionId", Base64.encode(sessionId));
		}
		envNext = new SoapEnvelope(110);
		envNext.bodyOut = rqNext.getElement();
		envNext.bodyIn = new Element();
		try
		{
			_httpTransportStartEditPendingOrder.call("urn:com/pelmeria/sync/startEditPendingOrder", envNext);
		}
		catch(IOException e)
		{
			// Transport failures are passed on unchanged
			throw e;
		}
		catch(Exception e)
		{
			throw new RemoteException(e, _httpTransportStartEditPendingOrder.getConnection().getResponseCode());
		}
		resultCodeNext = _httpTransportStartEditPendingOrder.getConnection().getResponseCode();
		if(envNext.bodyIn instanceof SoapFault)
		{
			faultNext = (SoapFault) envNext.bodyIn;
			try
			{
				subEl = faultNext.detail.getElement(0);
				elNext = subEl.getElement(0);
				elName = elNext.getName();
			}
			catch(Exception e)
			{
				throw new RemoteException(faultNext, resultCodeNext);
			}
			// Only a session expiry is typed; an ImmutableOrderException detail would surface here
			// as a RemoteException.
			if(elName != null && elName.equalsIgnoreCase("SessionExpiredException"))
			{
				throw com.pelmeria.android.webservice.leshop.SessionExpiredException.createFrom(faultNext.faultstring, elNext);
			}
			throw new RemoteException(faultNext, resultCodeNext);
		}
	}
	public void cancelStartEditPendingOrder()
	{
		if(_httpTransportStartEditPendingOrder != null)
		{
			_httpTransportStartEditPendingOrder.cancel();
		}
	}
	HttpTransportImpl _httpTransportStartEditPendingOrder;
	
	/**
	 * Ends editing of the given order. It has the same shape as startEditPendingOrder: no result
	 * and only SessionExpiredException mapped.
	 */
	public void abortEditPendingOrder(
		byte[] orderId,
		byte[] sessionId)
		throws IOException, RemoteException, com.pelmeria.android.webservice.leshop.SessionExpiredException
	{
		SoapRequest rqNext = null;
		SoapEnvelope envNext = null;
		Element elNext = null;
		Element subEl = null;
		SoapFault faultNext = null;
		int resultCodeNext = 0;
		String elName = null;
		// Replaces the previous abortEditPendingOrder transport, which cancelAbortEditPendingOrder
		// aborts.
		_httpTransportAbortEditPendingOrder = new HttpTransportImpl(_webServiceUrl);
		rqNext = new SoapRequest("urn:com/pelmeria/sync/xml/leshop", "abortEditPendingOrder");
		if(orderId != null)
		{
			rqNext.addParameter("orderId", Base64.encode(orderId));
		}
		if(sessionId != null)
		{
			rqNext.addParameter("sessionId", Base64.encode(sessionId));
		}
		envNext = new SoapEnvelope(110);
		envNext.bodyOut = rqNext.getElement();
		envNext.bodyIn = new Element();
		try
		{
			_httpTransportAbortEditPendingOrder.call("urn:com/pelmeria/sync/abortEditPendingOrder", envNext);
		}
		catch(IOException e)
		{
			// Transport failures are passed on unchanged
			throw e;
		}
		catch(Exception e)
		{
			throw new RemoteException(e, _httpTransportAbortEditPendingOrder.getConnection().getResponseCode());
		}
		resultCodeNext = _httpTransportAbortEditPendingOrder.getConnection().getResponseCode();
		if(envNext.bodyIn instanceof SoapFault)
		{
			faultNext = (SoapFault) envNext.bodyIn;
			try
			{
				subEl = faultNext.detail.getElement(0);
				elNext = subEl.getElement(0);
				elName = elNext.getName();
			}
			catch(Exception e)
			{
				throw new RemoteException(faultNext, resultCodeNext);
			}
			// Any other named detail falls through to RemoteException with the HTTP status read
			// after the call.
			if(elName != null && elName.equalsIgnoreCase("SessionExpiredException"))
			{
				throw com.pelmeria.android.webservice.leshop.SessionExpiredException.createFrom(faultNext.faultstring, elNext);
			}
			throw new RemoteException(faultNext, resultCodeNext);
		}
	}
	public void cancelAbortEditPendingOrder()
	{
		if(_httpTransportAbortEditPendingOrder != null)
		{
			_httpTransportAbortEditPendingOrder.cancel();
		}
	}
	HttpTransportImpl _httpTransportAbortEditPendingOrder;
	
	/**
	 * Deletes the given order. A normal return means the service accepted it, and a fault named
	 * ImmutableOrderException or SessionExpiredException becomes that exception.
	 */
	public void deletePendingOrder(
		byte[] orderId,
		byte[] sessionId)
		throws IOException, RemoteException, com.pelmeria.android.webservice.leshop.SessionExpiredException, ImmutableOrderException
	{
		SoapRequest rqNext = null;
		SoapEnvelope envNext = null;
		Element elNext = null;
		Element subEl = null;
		SoapFault faultNext = null;
		int resultCodeNext = 0;
		String elName = null;
		// Replaces the previous deletePendingOrder transport.
		_httpTransportDeletePendingOrder = new HttpTransportImpl(_webServiceUrl);
		rqNext = new SoapRequest("urn:com/pelmeria/sync/xml/leshop", "deletePendingOrder");
		if(orderId != null)
		{
			rqNext.addParameter("orderId", Base64.encode(orderId));
		}
		if(sessionId != null)
		{
			rqNext.addParameter("sessionId", Base64.encode(sessionId));
		}
		envNext = new SoapEnvelope(110);
		envNext.bodyOut = rqNext.getElement();
		envNext.bodyIn = new Element();
		try
		{
			_httpTransportDeletePendingOrder.call("urn:com/pelmeria/sync/deletePendingOrder", envNext);
		}
		catch(IOException e)
		{
			// Transport failures are passed on unchanged
			throw e;
		}
		catch(Exception e)
		{
			throw new RemoteException(e, _httpTransportDeletePendingOrder.getConnection().getResponseCode());
		}
		resultCodeNext = _httpTransportDeletePendingOrder.getConnection().getResponseCode();
		if(envNext.bodyIn instanceof SoapFault)
		{
			faultNext = (SoapFault) envNext.bodyIn;
			try
			{
				subEl = faultNext.detail.getElement(0);
				elNext = subEl.getElement(0);
				elName = elNext.getName();
			}
			catch(Exception e)
			{
				throw new RemoteException(faultNext, resultCodeNext);
			}
			if(elName != null && elName.equalsIgnoreCase("SessionExpiredException"))
			{
				throw com.pelmeria.android.webservice.leshop.SessionExpiredException.createFrom(faultNext.faultstring, elNext);
			}
			// Among the operations shown, ImmutableOrderException is mapped by getTotal,
			// startCheckout and deletePendingOrder.
			if(elName != null && elName.equalsIgnoreCase("ImmutableOrderException"))
			{
				throw ImmutableOrderException.createFrom(faultNext.faultstring, elNext);
			}
			throw new RemoteException(faultNext, resultCodeNext);
		}
	}
	public void cancelDeletePendingOrder()
	{
		if(_httpTransportDeletePendingOrder != null)
		{
			_httpTransportDeletePendingOrder.cancel();
		}
	}
	HttpTransportImpl _httpTransportDeletePendingOrder;
	
	/**
	 * Finds delivery periods for a store and shop and returns the parsed DeliveryPeriodsResponse.
	 * Only SessionExpiredException is mapped from a fault.
	 */
	public DeliveryPeriodsResponse findDeliveryPeriods(
		byte[] storeId,
		Integer shopId,
		byte[] sessionId)
		throws IOException, RemoteException, com.pelmeria.android.webservice.leshop.SessionExpiredException
	{
		SoapRequest rqNext = null;
		SoapEnvelope envNext = null;
		Element elNext = null;
		Element subEl = null;
		SoapResponse respNext = null;
		SoapFault faultNext = null;
		int resultCodeNext = 0;
		String elName = null;
		_httpTransportFindDeliveryPeriods = new HttpTransportImpl(_webServiceUrl);
		rqNext = new SoapRequest("urn:com/pelmeria/sync/xml/leshop", "findDeliveryPeriods");
		if(storeId != null)
		{
			rqNext.addParameter("storeId", Base64.encode(storeId));
		}
		// shopId is sent as decimal text, so 42 becomes "42" and -1 becomes "-1". A null shopId is
		// left out.
		if(shopId != null)
		{
			rqNext.addParameter("shopId", shopId.toString());
		}
		if(sessionId != null)
		{
			rqNext.addParameter("sessionId", Base64.encode(sessionId));
		}
		envNext = new SoapEnvelope(110);
		envNext.bodyOut = rqNext.getElement();
		envNext.bodyIn = new Element();
		try
		{
			_httpTransportFindDeliveryPeriods.call("urn:com/pelmeria/sync/findDeliveryPeriods", envNext);
		}
		catch(IOException e)
		{
			// Transport failures are passed on unchanged
			throw e;
		}
		catch(Exception e)
		{
			throw new RemoteException(e, _httpTransportFindDeliveryPeriods.getConnection().getResponseCode());
		}
		resultCodeNext = _httpTransportFindDeliveryPeriods.getConnection().getResponseCode();
		if(envNext.bodyIn instanceof SoapFault)
		{
			faultNext = (SoapFault) envNext.bodyIn;
			try
			{
				subEl = faultNext.detail.getElement(0);
				elNext = subEl.getElement(0);
				elName = elNext.getName();
			}
			catch(Exception e)
			{
				throw new RemoteException(faultNext, resultCodeNext);
			}
			if(elName != null && elName.equalsIgnoreCase("SessionExpiredException"))
			{
				throw com.pelmeria.android.webservice.leshop.SessionExpiredException.createFrom(faultNext.faultstring, elNext);
			}
			throw new RemoteException(faultNext, resultCodeNext);
		}
		respNext = new SoapResponse((Element) envNext.bodyIn);
		// The reply element is parsed by DeliveryPeriodsResponse.
		return DeliveryPeriodsResponse.createFrom(respNext.getResponseElement());
	}
	public void cancelFindDeliveryPeriods()
	{
		if(_httpTransportFindDeliveryPeriods != null)
		{
			_httpTransportFindDeliveryPeriods.cancel();
		}
	}
	HttpTransportImpl _httpTransportFindDeliveryPeriods;
	
	/**
	 * Asks the service to send an order confirmation text message and returns the parsed
	 * SMSConfirmation. Faults map to ValidationResult, SessionExpiredException or RemoteException.
	 */
	public SMSConfirmation sendOrderConfirmationSMS(
		String mobilePhoneNumber,
		byte[] sessionId)
		throws IOException, RemoteException, ValidationResult, com.pelmeria.android.webservice.leshop.SessionExpiredException
	{
		SoapRequest rqNext = null;
		SoapEnvelope envNext = null;
		Element elNext = null;
		Element subEl = null;
		SoapResponse respNext = null;
		SoapFault faultNext = null;
		int resultCodeNext = 0;
		String elName = null;
		_httpTransportSendOrderConfirmationSMS = new HttpTransportImpl(_webServiceUrl);
		rqNext = new SoapRequest("urn:com/pelmeria/sync/xml/leshop", "sendOrderConfirmationSMS");
		if(mobilePhoneNumber != null)
		{
			// The argument mobilePhoneNumber is sent under the parameter name phoneNumber, as
			// plain text and unchanged.
			rqNext.addParameter("phoneNumber", mobilePhoneNumber);
		}
		if(sessionId != null)
		{
			rqNext.addParameter("sessionId", Base64.encode(sessionId));
		}
		envNext = new SoapEnvelope(110);
		envNext.bodyOut = rqNext.getElement();
		envNext.bodyIn = new Element();
		try
		{
			_httpTransportSendOrderConfirmationSMS.call("urn:com/pelmeria/sync/sendOrderConfirmationSMS", envNext);
		}
		catch(IOException e)
		{
			// Transport failures are passed on unchanged
			throw e;
		}
		catch(Exception e)
		{
			throw new RemoteException(e, _httpTransportSendOrderConfirmationSMS.getConnection().getResponseCode());
		}
		resultCodeNext = _httpTransportSendOrderConfirmationSMS.getConnection().getResponseCode();
		if(envNext.bodyIn instanceof SoapFault)
		{
			faultNext = (SoapFault) envNext.bodyIn;
			try
			{
				subEl = faultNext.detail.getElement(0);
				elNext = subEl.getElement(0);
				elName = elNext.getName();
			}
			catch(Exception e)
			{
				throw new RemoteException(faultNext, resultCodeNext);
			}
			// A ValidationResult fault is built from the fault string and the element named
			// ValidationResult.
			if(elName != null && elName.equalsIgnoreCase("ValidationResult"))
			{
				throw ValidationResult.createFrom(faultNext.faultstring, elNext);
			}
			if(elName != null && elName.equalsIgnoreCase("SessionExpiredException"))
			{
				throw com.pelmeria.android.webservice.leshop.SessionExpiredException.createFrom(faultNext.faultstring, elNext);
			}
			throw new RemoteException(faultNext, resultCodeNext);
		}
		respNext = new SoapResponse((Element) envNext.bodyIn);
		return SMSConfirmation.createFrom(respNext.getResponseElement());
	}
	/**
	 * Aborts the latest sendOrderConfirmationSMS transport; it does nothing before the first call.
	 */
	public void cancelSendOrderConfirmationSMS()
	{
		if(_httpTransportSendOrderConfirmationSMS != null)
		{
			_httpTransportSendOrderConfirmationSMS.cancel();
		}
	}
	/**
	 * Written at the start of each sendOrderConfirmationSMS and never reset, like the transport
	 * field of every other operation.
	 */
	HttpTransportImpl _httpTransportSendOrderConfirmationSMS;
}
