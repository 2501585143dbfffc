package com.pelmeria.android.webservice.leshop;

import com.pelmeria.android.webservice.AuthenticationException;
import com.pelmeria.android.webservice.types.Address;
import com.pelmeria.android.webservice.types.CreditCard;
import com.pelmeria.android.webservice.types.PrivacyStatementStatus;

import java.io.IOException;

import org.kobjects.base64.Base64;
import org.ksoap2x.RemoteException;
import org.ksoap2x.SoapEnvelope;
import org.ksoap2x.SoapFault;
import org.ksoap2x.SoapRequest;
import org.ksoap2x.SoapResponse;
import org.ksoap2x.transport.HttpTransportImpl;
import org.kxml2.kdom.Element;

/**
 * Class <code>AccountPortType</code> wraps the <code>AccountPort</code>
 * web-service.
 */
public final class AccountPortType {

	/**
	 * ksoap2 transport needed to cancel a <code>deleteAddress()</code> operation.
	 */	
    HttpTransportImpl _httpTransportDeleteAddress;
	/**
	 * ksoap2 transport needed to cancel a <code>deleteCreditCard()</code> operation.
	 */	
    HttpTransportImpl _httpTransportDeleteCreditCard;
	/**
	 * ksoap2 transport needed to cancel a
	 * <code>findDatatransConfiguration()</code> operation.
	 */	
    HttpTransportImpl _httpTransportFindDatatransConfiguration;
	/**
	 * ksoap2 transport needed to cancel a <code>getPreferences()</code> operation.
	 */	
    HttpTransportImpl _httpTransportGetPreferences;
	/**
	 * ksoap2 transport needed to cancel a <code>saveAccount()</code> operation.
	 */	
    HttpTransportImpl _httpTransportSaveAccount;
	/**
	 * ksoap2 transport needed to cancel a <code>saveAddress()</code> operation.
	 */	
    HttpTransportImpl _httpTransportSaveAddress;
	/**
	 * ksoap2 transport needed to cancel a <code>saveCreditCard()</code> operation.
	 */	
    HttpTransportImpl _httpTransportSaveCreditCard;
	/**
	 * ksoap2 transport used by a <code>saveCumulusVoucher()</code> operation.
	 */	
    HttpTransportImpl _httpTransportSaveCumulusVoucher;
	/**
	 * ksoap2 transport needed to cancel a <code>savePreferences()</code> operation.
	 */	
    HttpTransportImpl _httpTransportSavePreferences;
	/**
	 * ksoap2 transport needed to cancel a
	 * <code>setDefaultDeliveryAddress()</code> operation.
	 */	
    HttpTransportImpl _httpTransportSetDefaultDeliveryAddress;
	/**
	 * ksoap2 transport needed to cancel a
	 * <code>setDefaultPaymentMethod()</code> operation.
	 */	
    HttpTransportImpl _httpTransportSetDefaultPaymentMethod;
	/**
	 * ksoap2 transport needed to cancel a <code>updateAccount()</code> operation.
	 */	
    HttpTransportImpl _httpTransportUpdateAccount;
	/**
	 * ksoap2 transport needed to cancel a <code>updateAddress()</code> operation.
	 */	
    HttpTransportImpl _httpTransportUpdateAddress;
	/**
	 * ksoap2 transport needed to cancel a
	 * <code>updateCurrentPrivacyStatementStatus()</code> operation.
	 */	
    HttpTransportImpl _httpTransportUpdateCurrentPrivacyStatementStatus;
	
	/**
	 * The WebService URL.
	 */
	private String _webServiceUrl;
    
	/**
	 * Class <code>AccountPortType</code> Constructor.
	 * 
	 * @param webServiceUrl The web service URL.
	 */
	public AccountPortType(String webServiceUrl) {
		// The URL is only stored here and never checked. Each remote call passes it to a fresh
		// HttpTransportImpl.
		_webServiceUrl = webServiceUrl;
	}

	/**
	 * Call the <code>deleteAddress()</code> remote method.
	 *
	 * <p>Synchronous delete address function.</p>
	 */
	public void deleteAddress(byte[] addressId, byte[] sessionId)
		throws IOException, RemoteException, SessionExpiredException {
		// A new transport replaces the previous one on every call, so cancelDeleteAddress() only
		// reaches the most recent call. If two threads run this method at once, the earlier call
		// can no longer be cancelled through this object.
		_httpTransportDeleteAddress =
			new HttpTransportImpl(_webServiceUrl);

		// The same name is used for the request element and as the SOAPAction suffix, so it must
		// match the remote operation name exactly.
		String methodName = "deleteAddress";
		// The request namespace differs from the SOAPAction prefix used in call(). Every method in
		// this class uses the same pair.
		SoapRequest soapRequest =
			new SoapRequest("urn:com/pelmeria/sync/xml/leshop",
					methodName);
	    
		// add transmitted arguments to web service envelope
		if (addressId != null)
			soapRequest.addParameter("addressId", Base64.encode(addressId));
		// A null argument is left out of the request altogether, not sent as an empty value.
		// Byte-array ids are sent as Base64 text.
		if (sessionId != null)
			soapRequest.addParameter("sessionId", Base64.encode(sessionId));

		// Create the envelope.
		SoapEnvelope envelope = new SoapEnvelope(110);

		// Specify the body of the outgoing SOAP message.
		Element requestBody = soapRequest.getElement();
		envelope.bodyOut = requestBody;

		// Set the value we should use to deserialize the response
		// into.  This will return an
		// org.kxml2.kdom.Element for our indicated
		// return type.
		envelope.bodyIn = new Element();

		// Call the remote method.
		try {
			// An IOException is rethrown unchanged so callers can tell connection failures from
			// service errors. Any other failure is wrapped together with the HTTP status of the
			// connection.
			_httpTransportDeleteAddress.call(
					"urn:com/pelmeria/sync/" + methodName,
					envelope);
		} catch (IOException ioe) {
			// This is likely a transport or connection error.
			throw ioe;
		} catch (Exception e) {
			// Not sure what this could be, but wrap it just in case.
			throw new RemoteException(e,
					_httpTransportDeleteAddress.getConnection().getResponseCode());
		}

		// This is read only after call() returns, so both fault paths below can report the HTTP
		// status along with the fault.
		int responseCode = _httpTransportDeleteAddress.getConnection().getResponseCode();
		// Before the call, bodyIn was set to an empty Element. A SoapFault in its place means the
		// service reported an error. Anything else counts as success, and this void operation
		// ignores the body.
		if (envelope.bodyIn instanceof SoapFault) {
			SoapFault fault = (SoapFault) envelope.bodyIn;
			Element detail = null;
			String exceptionName = null;
			try {
				// The typed error is the first child of the first child of the fault detail. A
				// missing detail or child throws here, and the fault then leaves as a plain
				// RemoteException.
				detail = fault.detail.getElement(0).getElement(0);
				exceptionName = detail.getName();
			} catch (Exception e) {
				// Indicates no detail specified, so just throw out the fault.
				throw new RemoteException(fault, responseCode);
			}
		
			// Exception names are compared ignoring case. A name not listed here, or no name at
			// all, ends in the generic RemoteException below.
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("SessionExpiredException")) {
				// createFrom builds the typed exception from the fault string and the detail
				// element, and that exception is thrown as is.
				throw
					SessionExpiredException.createFrom(fault.faultstring, detail);
			}
			
			// Default behavior.
			throw new RemoteException(fault, responseCode);
		}
	}		

	/**
	 * Cancel a <code>deleteAddress()</code> operation.
	 */
	public void cancelDeleteAddress() {
		// The field is null only before the first deleteAddress() call, and cancelling then does
		// nothing. After that, cancel() acts on the last transport created, whether or not its
		// call is still running.
		if (_httpTransportDeleteAddress != null)
			_httpTransportDeleteAddress.cancel();
	}

	/**
	 * Call the <code>deleteCreditCard()</code> remote method.
	 *
	 * <p>Synchronous delete credit card function.</p>
	 */
	public void deleteCreditCard(byte[] creditCardId, byte[] sessionId)
		throws IOException, RemoteException, SessionExpiredException {
		// This is replaced on every call, so cancelDeleteCreditCard() only reaches the latest one.
		_httpTransportDeleteCreditCard =
			new HttpTransportImpl(_webServiceUrl);

		String methodName = "deleteCreditCard";
		SoapRequest soapRequest =
			new SoapRequest("urn:com/pelmeria/sync/xml/leshop",
					methodName);
	    
		// add transmitted arguments to web service envelope
		if (creditCardId != null)
			soapRequest.addParameter("creditCardId", Base64.encode(creditCardId));
		// Null ids are omitted from the request. Non-null ids go as Base64 text.
		if (sessionId != null)
			soapRequest.addParameter("sessionId", Base64.encode(sessionId));

		// Create the envelope.
		SoapEnvelope envelope = new SoapEnvelope(110);

		// Specify the body of the outgoing SOAP message.
		Element requestBody = soapRequest.getElement();
		envelope.bodyOut = requestBody;

		// Set the value we should use to deserialize the response
		// into.  This will return an
		// org.kxml2.kdom.Element for our indicated
		// return type.
		envelope.bodyIn = new Element();

		// Call the remote method.
		try {
			// Only IOException passes through unchanged. Other failures are wrapped with the HTTP
			// status.
			_httpTransportDeleteCreditCard.call(
					"urn:com/pelmeria/sync/" + methodName,
					envelope);
		} catch (IOException ioe) {
			// This is likely a transport or connection error.
			throw ioe;
		} catch (Exception e) {
			// Not sure what this could be, but wrap it just in case.
			throw new RemoteException(e,
					_httpTransportDeleteCreditCard.getConnection().getResponseCode());
		}

		int responseCode = _httpTransportDeleteCreditCard.getConnection().getResponseCode();
		if (envelope.bodyIn instanceof SoapFault) {
			SoapFault fault = (SoapFault) envelope.bodyIn;
			Element detail = null;
			String exceptionName = null;
			try {
				detail = fault.detail.getElement(0).getElement(0);
				exceptionName = detail.getName();
			} catch (Exception e) {
				// Indicates no detail specified, so just throw out the fault.
				throw new RemoteException(fault, responseCode);
			}
		
			// Only SessionExpiredException gets its own type here. Every other fault becomes a
			// RemoteException.
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("SessionExpiredException")) {
				throw
					SessionExpiredException.createFrom(fault.faultstring, detail);
			}
			
			// Default behavior.
			throw new RemoteException(fault, responseCode);
		}
	}		

	/**
	 * Cancel a <code>deleteCreditCard()</code> operation.
	 */
	public void cancelDeleteCreditCard() {
		// Does nothing before the first deleteCreditCard() call.
		if (_httpTransportDeleteCreditCard != null)
			_httpTransportDeleteCreditCard.cancel();
	}

	/**
	 * Call the <code>findDatatransConfiguration()</code> remote method.
	 *
	 * <p>Synchronous find Datatrans configuration function.</p>
	 */
	public DatatransConfiguration findDatatransConfiguration(byte[] sessionId)
		throws SessionExpiredException, IOException, RemoteException {
		// This is replaced per call, so cancelFindDatatransConfiguration() targets only the latest
		// request.
		_httpTransportFindDatatransConfiguration =
			new HttpTransportImpl(_webServiceUrl);

		String methodName = "findDatatransConfiguration";
		SoapRequest soapRequest =
			new SoapRequest("urn:com/pelmeria/sync/xml/leshop",
					methodName);
	    
		// add transmitted arguments to web service envelope
		if (sessionId != null)
			soapRequest.addParameter("sessionId", Base64.encode(sessionId));

		// Create the envelope.
		SoapEnvelope envelope = new SoapEnvelope(110);

		// Specify the body of the outgoing SOAP message.
		Element requestBody = soapRequest.getElement();
		envelope.bodyOut = requestBody;

		// Set the value we should use to deserialize the response
		// into.  This will return an
		// org.kxml2.kdom.Element for our indicated
		// return type.
		envelope.bodyIn = new Element();

		// Call the remote method.
		try {
			_httpTransportFindDatatransConfiguration.call(
					"urn:com/pelmeria/sync/" + methodName,
					envelope);
		} catch (IOException ioe) {
			// This is likely a transport or connection error.
			throw ioe;
		} catch (Exception e) {
			// Not sure what this could be, but wrap it just in case.
			throw new RemoteException(e,
					_httpTransportFindDatatransConfiguration.getConnection().getResponseCode());
		}

		int responseCode = _httpTransportFindDatatransConfiguration.getConnection().getResponseCode();
		// Faults must be handled before the cast below. On failure, bodyIn holds a SoapFault
		// rather than the response element.
		if (envelope.bodyIn instanceof SoapFault) {
			SoapFault fault = (SoapFault) envelope.bodyIn;
			Element detail = null;
			String exceptionName = null;
			try {
				detail = fault.detail.getElement(0).getElement(0);
				exceptionName = detail.getName();
			} catch (Exception e) {
				// Indicates no detail specified, so just throw out the fault.
				throw new RemoteException(fault, responseCode);
			}
		
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("SessionExpiredException")) {
				throw
					SessionExpiredException.createFrom(fault.faultstring, detail);
			}
			
			// Default behavior.
			throw new RemoteException(fault, responseCode);
		}

		// Extract the expected return type from the response.
		Element response = (Element) envelope.bodyIn;

		// This is reached only when no fault was reported. SoapResponse unwraps the response
		// element, which is then mapped to a DatatransConfiguration.
		return DatatransConfiguration.createFrom((new SoapResponse(response)).getResponseElement());
	}		

	/**
	 * Cancel a <code>findDatatransConfiguration()</code> operation.
	 */
	public void cancelFindDatatransConfiguration() {
		// Does nothing before the first findDatatransConfiguration() call.
		if (_httpTransportFindDatatransConfiguration != null)
			_httpTransportFindDatatransConfiguration.cancel();
	}

	/**
	 * Call the <code>getPreferences()</code> remote method.
	 *
	 * <p>Synchronous get preferences function.</p>
	 */
	public Preferences getPreferences(byte[] sessionId)
		throws IOException, RemoteException, SessionExpiredException {
		// This is replaced per call. Only the most recent getPreferences() can be cancelled.
		_httpTransportGetPreferences =
			new HttpTransportImpl(_webServiceUrl);

		String methodName = "getPreferences";
		SoapRequest soapRequest =
			new SoapRequest("urn:com/pelmeria/sync/xml/leshop",
					methodName);
	    
		// add transmitted arguments to web service envelope
		if (sessionId != null)
			soapRequest.addParameter("sessionId", Base64.encode(sessionId));

		// Create the envelope.
		SoapEnvelope envelope = new SoapEnvelope(110);

		// Specify the body of the outgoing SOAP message.
		Element requestBody = soapRequest.getElement();
		envelope.bodyOut = requestBody;

		// Set the value we should use to deserialize the response
		// into.  This will return an
		// org.kxml2.kdom.Element for our indicated
		// return type.
		envelope.bodyIn = new Element();

		// Call the remote method.
		try {
			_httpTransportGetPreferences.call(
					"urn:com/pelmeria/sync/" + methodName,
					envelope);
		} catch (IOException ioe) {
			// This is likely a transport or connection error.
			throw ioe;
		} catch (Exception e) {
			// Not sure what this could be, but wrap it just in case.
			throw new RemoteException(e,
					_httpTransportGetPreferences.getConnection().getResponseCode());
		}

		int responseCode = _httpTransportGetPreferences.getConnection().getResponseCode();
		// Faults are checked before the response is read, so the cast further down only sees a
		// non-fault body.
		if (envelope.bodyIn instanceof SoapFault) {
			SoapFault fault = (SoapFault) envelope.bodyIn;
			Element detail = null;
			String exceptionName = null;
			try {
				detail = fault.detail.getElement(0).getElement(0);
				exceptionName = detail.getName();
			} catch (Exception e) {
				// Indicates no detail specified, so just throw out the fault.
				throw new RemoteException(fault, responseCode);
			}
		
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("SessionExpiredException")) {
				throw
					SessionExpiredException.createFrom(fault.faultstring, detail);
			}
			
			// Default behavior.
			throw new RemoteException(fault, responseCode);
		}

		// Extract the expected return type from the response.
		Element response = (Element) envelope.bodyIn;

		// Success path only. The returned Preferences is built from the unwrapped response
		// element.
		return Preferences.createFrom((new SoapResponse(response)).getResponseElement());
	}		

	/**
	 * Cancel a <code>getPreferences()</code> operation.
	 */
	public void cancelGetPreferences() {
		// Does nothing before the first getPreferences() call.
		if (_httpTransportGetPreferences != null)
			_httpTransportGetPreferences.cancel();
	}

	/**
	 * Call the <code>saveAccount()</code> remote method.
	 *
	 * <p>Synchronous save account function.</p>
	 */
	public void saveAccount(String username, String password, Address address, Integer shopId, Boolean newsletter)
		throws IOException, RemoteException, ValidationResult {
		// This operation sends no session id. Its only typed error is ValidationResult.
		_httpTransportSaveAccount =
			new HttpTransportImpl(_webServiceUrl);

		String methodName = "saveAccount";
		SoapRequest soapRequest =
			new SoapRequest("urn:com/pelmeria/sync/xml/leshop",
					methodName);
	    
		// add transmitted arguments to web service envelope
		if (username != null)
			soapRequest.addParameter("username", username);
		// Strings such as the username and password are added as given, without encoding. A null
		// one is simply left out.
		if (password != null)
			soapRequest.addParameter("password", password);
		// The Address object is handed to SoapRequest as is, which does the serialising.
		if (address != null)
			soapRequest.addParameter("address", address);
		// shopId is sent as its decimal text; for example, 42 is sent as "42".
		if (shopId != null)
			soapRequest.addParameter("shopId", shopId.toString());
		// newsletter is sent as "true" or "false". A null leaves the element out, which is
		// different from sending false.
		if (newsletter != null)
			soapRequest.addParameter("newsletter", newsletter.toString());

		// Create the envelope.
		SoapEnvelope envelope = new SoapEnvelope(110);

		// Specify the body of the outgoing SOAP message.
		Element requestBody = soapRequest.getElement();
		envelope.bodyOut = requestBody;

		// Set the value we should use to deserialize the response
		// into.  This will return an
		// org.kxml2.kdom.Element for our indicated
		// return type.
		envelope.bodyIn = new Element();

		// Call the remote method.
		try {
			_httpTransportSaveAccount.call(
					"urn:com/pelmeria/sync/" + methodName,
					envelope);
		} catch (IOException ioe) {
			// This is likely a transport or connection error.
			throw ioe;
		} catch (Exception e) {
			// Not sure what this could be, but wrap it just in case.
			throw new RemoteException(e,
					_httpTransportSaveAccount.getConnection().getResponseCode());
		}

		int responseCode = _httpTransportSaveAccount.getConnection().getResponseCode();
		if (envelope.bodyIn instanceof SoapFault) {
			SoapFault fault = (SoapFault) envelope.bodyIn;
			Element detail = null;
			String exceptionName = null;
			try {
				detail = fault.detail.getElement(0).getElement(0);
				exceptionName = detail.getName();
			} catch (Exception e) {
				// Indicates no detail specified, so just throw out the fault.
				throw new RemoteException(fault, responseCode);
			}
		
			// A session-expired fault is not mapped here and arrives as a RemoteException.
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("ValidationResult")) {
				throw
					ValidationResult.createFrom(fault.faultstring, detail);
			}
			
			// Default behavior.
			throw new RemoteException(fault, responseCode);
		}
	}		

	/**
	 * Cancel a <code>saveAccount()</code> operation.
	 */
	public void cancelSaveAccount() {
		// Does nothing before the first saveAccount() call.
		if (_httpTransportSaveAccount != null)
			_httpTransportSaveAccount.cancel();
	}

	/**
	 * Call the <code>saveAddress()</code> remote method.
	 *
	 * <p>Synchronous save address function.</p>
	 */
	public void saveAddress(Address address, byte[] sessionId)
		throws IOException, RemoteException, ValidationResult, SessionExpiredException {
		// This is replaced per call, so cancelSaveAddress() only reaches the latest one.
		_httpTransportSaveAddress =
			new HttpTransportImpl(_webServiceUrl);

		String methodName = "saveAddress";
		SoapRequest soapRequest =
			new SoapRequest("urn:com/pelmeria/sync/xml/leshop",
					methodName);
	    
		// add transmitted arguments to web service envelope
		if (address != null)
			soapRequest.addParameter("address", address);
		if (sessionId != null)
			soapRequest.addParameter("sessionId", Base64.encode(sessionId));

		// Create the envelope.
		SoapEnvelope envelope = new SoapEnvelope(110);

		// Specify the body of the outgoing SOAP message.
		Element requestBody = soapRequest.getElement();
		envelope.bodyOut = requestBody;

		// Set the value we should use to deserialize the response
		// into.  This will return an
		// org.kxml2.kdom.Element for our indicated
		// return type.
		envelope.bodyIn = new Element();

		// Call the remote method.
		try {
			_httpTransportSaveAddress.call(
					"urn:com/pelmeria/sync/" + methodName,
					envelope);
		} catch (IOException ioe) {
			// This is likely a transport or connection error.
			throw ioe;
		} catch (Exception e) {
			// Not sure what this could be, but wrap it just in case.
			throw new RemoteException(e,
					_httpTransportSaveAddress.getConnection().getResponseCode());
		}

		int responseCode = _httpTransportSaveAddress.getConnection().getResponseCode();
		if (envelope.bodyIn instanceof SoapFault) {
			SoapFault fault = (SoapFault) envelope.bodyIn;
			Element detail = null;
			String exceptionName = null;
			try {
				detail = fault.detail.getElement(0).getElement(0);
				exceptionName = detail.getName();
			} catch (Exception e) {
				// Indicates no detail specified, so just throw out the fault.
				throw new RemoteException(fault, responseCode);
			}
		
			// Only one name can match, so the order of these checks does not change the result.
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("ValidationResult")) {
				throw
					ValidationResult.createFrom(fault.faultstring, detail);
			}
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("SessionExpiredException")) {
				throw
					SessionExpiredException.createFrom(fault.faultstring, detail);
			}
			
			// Default behavior.
			throw new RemoteException(fault, responseCode);
		}
	}		

	/**
	 * Cancel a <code>saveAddress()</code> operation.
	 */
	public void cancelSaveAddress() {
		// Does nothing before the first saveAddress() call.
		if (_httpTransportSaveAddress != null)
			_httpTransportSaveAddress.cancel();
	}

	/**
	 * Call the <code>saveCreditCard()</code> remote method.
	 *
	 * <p>Synchronous save credit card function.</p>
	 */
	public void saveCreditCard(CreditCard card, byte[] sessionId)
		throws IOException, RemoteException, ValidationResult, SessionExpiredException {
		// This is replaced per call. Only the most recent saveCreditCard() can be cancelled.
		_httpTransportSaveCreditCard =
			new HttpTransportImpl(_webServiceUrl);

		// The card is sent under the name creditCard, not the argument name. The remote side sees
		// only that name.
		String methodName = "saveCreditCard";
		SoapRequest soapRequest =
			new SoapRequest("urn:com/pelmeria/sync/xml/leshop",
					methodName);
	    
		// add transmitted arguments to web service envelope
		if (card != null)
			soapRequest.addParameter("creditCard", card);
		if (sessionId != null)
			soapRequest.addParameter("sessionId", Base64.encode(sessionId));

		// Create the envelope.
		SoapEnvelope envelope = new SoapEnvelope(110);

		// Specify the body of the outgoing SOAP message.
		Element requestBody = soapRequest.getElement();
		envelope.bodyOut = requestBody;

		// Set the value we should use to deserialize the response
		// into.  This will return an
		// org.kxml2.kdom.Element for our indicated
		// return type.
		envelope.bodyIn = new Element();

		// Call the remote method.
		try {
			_httpTransportSaveCreditCard.call(
					"urn:com/pelmeria/sync/" + methodName,
					envelope);
		} catch (IOException ioe) {
			// This is likely a transport or connection error.
			throw ioe;
		} catch (Exception e) {
			// Not sure what this could be, but wrap it just in case.
			throw new RemoteException(e,
					_httpTransportSaveCreditCard.getConnection().getResponseCode());
		}

		int responseCode = _httpTransportSaveCreditCard.getConnection().getResponseCode();
		if (envelope.bodyIn instanceof SoapFault) {
			SoapFault fault = (SoapFault) envelope.bodyIn;
			Element detail = null;
			String exceptionName = null;
			try {
				detail = fault.detail.getElement(0).getElement(0);
				exceptionName = detail.getName();
			} catch (Exception e) {
				// Indicates no detail specified, so just throw out the fault.
				throw new RemoteException(fault, responseCode);
			}
		
			// ValidationResult and SessionExpiredException are the two typed faults. Any other
			// name becomes a RemoteException.
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("ValidationResult")) {
				throw
					ValidationResult.createFrom(fault.faultstring, detail);
			}
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("SessionExpiredException")) {
				throw
					SessionExpiredException.createFrom(fault.faultstring, detail);
			}
			
			// Default behavior.
			throw new RemoteException(fault, responseCode);
		}
	}		

	/**
	 * Cancel a <code>saveCreditCard()</code> operation.
	 */
	public void cancelSaveCreditCard() {
		// Does nothing before the first saveCreditCard() call.
		if (_httpTransportSaveCreditCard != null)
			_httpTransportSaveCreditCard.cancel();
	}

	/**
	 * Call the <code>savePreferences()</code> remote method.
	 *
	 * <p>Synchronous save preferences function.</p>
	 */
	public void savePreferences(Preferences preferences, byte[] sessionId)
		throws IOException, RemoteException, ValidationResult, SessionExpiredException {
		// This is replaced per call, so only the latest savePreferences() can be cancelled.
		_httpTransportSavePreferences =
			new HttpTransportImpl(_webServiceUrl);

		String methodName = "savePreferences";
		SoapRequest soapRequest =
			new SoapRequest("urn:com/pelmeria/sync/xml/leshop",
					methodName);
	    
		// add transmitted arguments to web service envelope
		if (preferences != null)
			soapRequest.addParameter("preferences", preferences);
		// A null sessionId is left out of the request, not sent empty.
		if (sessionId != null)
			soapRequest.addParameter("sessionId", Base64.encode(sessionId));

		// Create the envelope.
		SoapEnvelope envelope = new SoapEnvelope(110);

		// Specify the body of the outgoing SOAP message.
		Element requestBody = soapRequest.getElement();
		envelope.bodyOut = requestBody;

		// Set the value we should use to deserialize the response
		// into.  This will return an
		// org.kxml2.kdom.Element for our indicated
		// return type.
		envelope.bodyIn = new Element();

		// Call the remote method.
		try {
			_httpTransportSavePreferences.call(
					"urn:com/pelmeria/sync/" + methodName,
					envelope);
		} catch (IOException ioe) {
			// This is likely a transport or connection error.
			throw ioe;
		} catch (Exception e) {
			// Not sure what this could be, but wrap it just in case.
			throw new RemoteException(e,
					_httpTransportSavePreferences.getConnection().getResponseCode());
		}

		int responseCode = _httpTransportSavePreferences.getConnection().getResponseCode();
		if (envelope.bodyIn instanceof SoapFault) {
			SoapFault fault = (SoapFault) envelope.bodyIn;
			Element detail = null;
			String exceptionName = null;
			try {
				detail = fault.detail.getElement(0).getElement(0);
				exceptionName = detail.getName();
			} catch (Exception e) {
				// Indicates no detail specified, so just throw out the fault.
				throw new RemoteException(fault, responseCode);
			}
		
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("ValidationResult")) {
				throw
					ValidationResult.createFrom(fault.faultstring, detail);
			}
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("SessionExpiredException")) {
				throw
					SessionExpiredException.createFrom(fault.faultstring, detail);
			}
			
			// Default behavior.
			throw new RemoteException(fault, responseCode);
		}
	}		

	/**
	 * Cancel a <code>savePreferences()</code> operation.
	 */
	public void cancelSavePreferences() {
		// Does nothing before the first savePreferences() call.
		if (_httpTransportSavePreferences != null)
			_httpTransportSavePreferences.cancel();
	}

	/**
	 * Call the <code>setDefaultDeliveryAddress()</code> remote method.
	 *
	 * <p>Synchronous set default delivery address function.</p>
	 */
	public void setDefaultDeliveryAddress(byte[] addressId, byte[] sessionId)
		throws IOException, RemoteException, NotExistingException, ValidationResult, SessionExpiredException {
		// This is replaced per call. cancelSetDefaultDeliveryAddress() reaches only the latest
		// request.
		_httpTransportSetDefaultDeliveryAddress =
			new HttpTransportImpl(_webServiceUrl);

		String methodName = "setDefaultDeliveryAddress";
		SoapRequest soapRequest =
			new SoapRequest("urn:com/pelmeria/sync/xml/leshop",
					methodName);
	    
		// add transmitted arguments to web service envelope
		if (addressId != null)
			soapRequest.addParameter("addressId", Base64.encode(addressId));
		if (sessionId != null)
			soapRequest.addParameter("sessionId", Base64.encode(sessionId));

		// Create the envelope.
		SoapEnvelope envelope = new SoapEnvelope(110);

		// Specify the body of the outgoing SOAP message.
		Element requestBody = soapRequest.getElement();
		envelope.bodyOut = requestBody;

		// Set the value we should use to deserialize the response
		// into.  This will return an
		// org.kxml2.kdom.Element for our indicated
		// return type.
		envelope.bodyIn = new Element();

		// Call the remote method.
		try {
			_httpTransportSetDefaultDeliveryAddress.call(
					"urn:com/pelmeria/sync/" + methodName,
					envelope);
		} catch (IOException ioe) {
			// This is likely a transport or connection error.
			throw ioe;
		} catch (Exception e) {
			// Not sure what this could be, but wrap it just in case.
			throw new RemoteException(e,
					_httpTransportSetDefaultDeliveryAddress.getConnection().getResponseCode());
		}

		int responseCode = _httpTransportSetDefaultDeliveryAddress.getConnection().getResponseCode();
		if (envelope.bodyIn instanceof SoapFault) {
			SoapFault fault = (SoapFault) envelope.bodyIn;
			Element detail = null;
			String exceptionName = null;
			try {
				detail = fault.detail.getElement(0).getElement(0);
				exceptionName = detail.getName();
			} catch (Exception e) {
				// Indicates no detail specified, so just throw out the fault.
				throw new RemoteException(fault, responseCode);
			}
		
			// This operation maps three fault names. NotExistingException is the one that only the
			// two set-default calls in this class map.
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("NotExistingException")) {
				throw
					NotExistingException.createFrom(fault.faultstring, detail);
			}
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("ValidationResult")) {
				throw
					ValidationResult.createFrom(fault.faultstring, detail);
			}
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("SessionExpiredException")) {
				throw
					SessionExpiredException.createFrom(fault.faultstring, detail);
			}
			
			// Default behavior.
			throw new RemoteException(fault, responseCode);
		}
	}		

	/**
	 * Cancel a <code>setDefaultDeliveryAddress()</code> operation.
	 */
	public void cancelSetDefaultDeliveryAddress() {
		// Does nothing before the first setDefaultDeliveryAddress() call.
		if (_httpTransportSetDefaultDeliveryAddress != null)
			_httpTransportSetDefaultDeliveryAddress.cancel();
	}

	/**
	 * Call the <code>setDefaultPaymentMethod()</code> remote method.
	 *
	 * <p>Synchronous set default payment method function.</p>
	 */
	public void setDefaultPaymentMethod(byte[] paymentMethodId, byte[] sessionId)
		throws IOException, RemoteException, NotExistingException, ValidationResult, SessionExpiredException {
		// This is replaced per call, so only the latest setDefaultPaymentMethod() can be
		// cancelled.
		_httpTransportSetDefaultPaymentMethod =
			new HttpTransportImpl(_webServiceUrl);

		// The payment method id, like the session id, is sent as Base64 text. A null id is
		// omitted.
		String methodName = "setDefaultPaymentMethod";
		SoapRequest soapRequest =
			new SoapRequest("urn:com/pelmeria/sync/xml/leshop",
					methodName);
	    
		// add transmitted arguments to web service envelope
		if (paymentMethodId != null)
			soapRequest.addParameter("paymentMethodId", Base64.encode(paymentMethodId));
		if (sessionId != null)
			soapRequest.addParameter("sessionId", Base64.encode(sessionId));

		// Create the envelope.
		SoapEnvelope envelope = new SoapEnvelope(110);

		// Specify the body of the outgoing SOAP message.
		Element requestBody = soapRequest.getElement();
		envelope.bodyOut = requestBody;

		// Set the value we should use to deserialize the response
		// into.  This will return an
		// org.kxml2.kdom.Element for our indicated
		// return type.
		envelope.bodyIn = new Element();

		// Call the remote method.
		try {
			_httpTransportSetDefaultPaymentMethod.call(
					"urn:com/pelmeria/sync/" + methodName,
					envelope);
		} catch (IOException ioe) {
			// This is likely a transport or connection error.
			throw ioe;
		} catch (Exception e) {
			// Not sure what this could be, but wrap it just in case.
			throw new RemoteException(e,
					_httpTransportSetDefaultPaymentMethod.getConnection().getResponseCode());
		}

		int responseCode = _httpTransportSetDefaultPaymentMethod.getConnection().getResponseCode();
		if (envelope.bodyIn instanceof SoapFault) {
			SoapFault fault = (SoapFault) envelope.bodyIn;
			Element detail = null;
			String exceptionName = null;
			try {
				detail = fault.detail.getElement(0).getElement(0);
				exceptionName = detail.getName();
			} catch (Exception e) {
				// Indicates no detail specified, so just throw out the fault.
				throw new RemoteException(fault, responseCode);
			}
		
			// The same three fault names as setDefaultDeliveryAddress() are mapped. Any other name
			// becomes a RemoteException.
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("NotExistingException")) {
				throw
					NotExistingException.createFrom(fault.faultstring, detail);
			}
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("ValidationResult")) {
				throw
					ValidationResult.createFrom(fault.faultstring, detail);
			}
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("SessionExpiredException")) {
				throw
					SessionExpiredException.createFrom(fault.faultstring, detail);
			}
			
			// Default behavior.
			throw new RemoteException(fault, responseCode);
		}
	}		

	/**
	 * Cancel a <code>setDefaultPaymentMethod()</code> operation.
	 */
	public void cancelSetDefaultPaymentMethod() {
		// Does nothing before the first setDefaultPaymentMethod() call.
		if (_httpTransportSetDefaultPaymentMethod != null)
			_httpTransportSetDefaultPaymentMethod.cancel();
	}

	/**
	 * Call the <code>updateAccount()</code> remote method.
	 *
	 * <p>Synchronous update account function.</p>
	 */
	public void updateAccount(String username, String password, Address invoiceAddress, String cumulusNumber, byte[] sessionId)
		throws IOException, RemoteException, ValidationResult, SessionExpiredException {
		// This is replaced per call. Only the most recent updateAccount() can be cancelled.
		_httpTransportUpdateAccount =
			new HttpTransportImpl(_webServiceUrl);

		String methodName = "updateAccount";
		SoapRequest soapRequest =
			new SoapRequest("urn:com/pelmeria/sync/xml/leshop",
					methodName);
	    
		// add transmitted arguments to web service envelope
		if (username != null)
			soapRequest.addParameter("username", username);
		if (password != null)
			soapRequest.addParameter("password", password);
		// The address goes under the name invoiceAddress. Any null argument here is left out of
		// the request.
		if (invoiceAddress != null)
			soapRequest.addParameter("invoiceAddress", invoiceAddress);
		// cumulusNumber is sent as plain text, not Base64, unlike the byte-array ids.
		if (cumulusNumber != null)
			soapRequest.addParameter("cumulusNumber", cumulusNumber);
		if (sessionId != null)
			soapRequest.addParameter("sessionId", Base64.encode(sessionId));

		// Create the envelope.
		SoapEnvelope envelope = new SoapEnvelope(110);

		// Specify the body of the outgoing SOAP message.
		Element requestBody = soapRequest.getElement();
		envelope.bodyOut = requestBody;

		// Set the value we should use to deserialize the response
		// into.  This will return an
		// org.kxml2.kdom.Element for our indicated
		// return type.
		envelope.bodyIn = new Element();

		// Call the remote method.
		try {
			_httpTransportUpdateAccount.call(
					"urn:com/pelmeria/sync/" + methodName,
					envelope);
		} catch (IOException ioe) {
			// This is likely a transport or connection error.
			throw ioe;
		} catch (Exception e) {
			// Not sure what this could be, but wrap it just in case.
			throw new RemoteException(e,
					_httpTransportUpdateAccount.getConnection().getResponseCode());
		}

		int responseCode = _httpTransportUpdateAccount.getConnection().getResponseCode();
		if (envelope.bodyIn instanceof SoapFault) {
			SoapFault fault = (SoapFault) envelope.bodyIn;
			Element detail = null;
			String exceptionName = null;
			try {
				detail = fault.detail.getElement(0).getElement(0);
				exceptionName = detail.getName();
			} catch (Exception e) {
				// Indicates no detail specified, so just throw out the fault.
				throw new RemoteException(fault, responseCode);
			}
		
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("ValidationResult")) {
				throw
					ValidationResult.createFrom(fault.faultstring, detail);
			}
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("SessionExpiredException")) {
				throw
					SessionExpiredException.createFrom(fault.faultstring, detail);
			}
			
			// Default behavior.
			throw new RemoteException(fault, responseCode);
		}
	}		

	/**
	 * Cancel a <code>updateAccount()</code> operation.
	 */
	public void cancelUpdateAccount() {
		// Does nothing before the first updateAccount() call.
		if (_httpTransportUpdateAccount != null)
			_httpTransportUpdateAccount.cancel();
	}

	/**
	 * Call the <code>updateAddress()</code> remote method.
	 *
	 * <p>Synchronous update address function.</p>
	 */
	public void updateAddress(Address address, byte[] sessionId)
		throws IOException, RemoteException, ValidationResult, SessionExpiredException {
		// This is replaced per call, so cancelUpdateAddress() only reaches the latest one.
		_httpTransportUpdateAddress =
			new HttpTransportImpl(_webServiceUrl);

		String methodName = "updateAddress";
		SoapRequest soapRequest =
			new SoapRequest("urn:com/pelmeria/sync/xml/leshop",
					methodName);
	    
		// add transmitted arguments to web service envelope
		if (address != null)
			soapRequest.addParameter("address", address);
		if (sessionId != null)
			soapRequest.addParameter("sessionId", Base64.encode(sessionId));

		// Create the envelope.
		SoapEnvelope envelope = new SoapEnvelope(110);

		// Specify the body of the outgoing SOAP message.
		Element requestBody = soapRequest.getElement();
		envelope.bodyOut = requestBody;

		// Set the value we should use to deserialize the response
		// into.  This will return an
		// org.kxml2.kdom.Element for our indicated
		// return type.
		envelope.bodyIn = new Element();

		// Call the remote method.
		try {
			_httpTransportUpdateAddress.call(
					"urn:com/pelmeria/sync/" + methodName,
					envelope);
		} catch (IOException ioe) {
			// This is likely a transport or connection error.
			throw ioe;
		} catch (Exception e) {
			// Not sure what this could be, but wrap it just in case.
			throw new RemoteException(e,
					_httpTransportUpdateAddress.getConnection().getResponseCode());
		}

		int responseCode = _httpTransportUpdateAddress.getConnection().getResponseCode();
		if (envelope.bodyIn instanceof SoapFault) {
			SoapFault fault = (SoapFault) envelope.bodyIn;
			Element detail = null;
			String exceptionName = null;
			try {
				detail = fault.detail.getElement(0).getElement(0);
				exceptionName = detail.getName();
			} catch (Exception e) {
				// Indicates no detail specified, so just throw out the fault.
				throw new RemoteException(fault, responseCode);
			}
		
			// Same mapping as saveAddress(): ValidationResult, then SessionExpiredException,
			// otherwise a RemoteException.
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("ValidationResult")) {
				throw
					ValidationResult.createFrom(fault.faultstring, detail);
			}
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("SessionExpiredException")) {
				throw
					SessionExpiredException.createFrom(fault.faultstring, detail);
			}
			
			// Default behavior.
			throw new RemoteException(fault, responseCode);
		}
	}		

	/**
	 * Cancel a <code>updateAddress()</code> operation.
	 */
	public void cancelUpdateAddress() {
		// Does nothing before the first updateAddress() call.
		if (_httpTransportUpdateAddress != null)
			_httpTransportUpdateAddress.cancel();
	}

	/**
	 * Call the <code>saveCumulusVoucher()</code> remote method.
	 *
	 * <p>Add a Cumulus voucher to an existing account.</p>
	 */
	public SaveCumulusVoucherResponse saveCumulusVoucher(String cumulusVoucher, byte[] sessionId, byte[] warehouseId)
		throws IOException, RemoteException, SessionExpiredException, AuthenticationException, ValidationResult {
		// This is replaced on every call, like the other transports.
		_httpTransportSaveCumulusVoucher =
			new HttpTransportImpl(_webServiceUrl);

		String methodName = "saveCumulusVoucher";
		SoapRequest soapRequest =
			new SoapRequest("urn:com/pelmeria/sync/xml/leshop",
					methodName);
	    
		// add transmitted arguments to web service envelope
		if (sessionId != null)
			soapRequest.addParameter("sessionId", Base64.encode(sessionId));
		// The request lists sessionId first, then cumulusVoucher and warehouseId, which is not the
		// order of this method's arguments.
		if (cumulusVoucher != null)
			soapRequest.addParameter("cumulusVoucher", cumulusVoucher);
		// warehouseId is sent as Base64 like the session id. A null one is omitted.
		if (warehouseId != null)
			soapRequest.addParameter("warehouseId", Base64.encode(warehouseId));

		// Create the envelope.
		SoapEnvelope envelope = new SoapEnvelope(110);

		// Specify the body of the outgoing SOAP message.
		Element requestBody = soapRequest.getElement();
		envelope.bodyOut = requestBody;

		// Set the value we should use to deserialize the response
		// into.  This will return an
		// org.kxml2.kdom.Element for our indicated
		// return type.
		envelope.bodyIn = new Element();

		// Call the remote method.
		try {
			_httpTransportSaveCumulusVoucher.call(
					"urn:com/pelmeria/sync/" + methodName,
					envelope);
		} catch (IOException ioe) {
			// This is likely a transport or connection error.
			throw ioe;
		} catch (Exception e) {
			// Not sure what this could be, but wrap it just in case.
			throw new RemoteException(e,
					_httpTransportSaveCumulusVoucher.getConnection().getResponseCode());
		}

		int responseCode = _httpTransportSaveCumulusVoucher.getConnection().getResponseCode();
		if (envelope.bodyIn instanceof SoapFault) {
			SoapFault fault = (SoapFault) envelope.bodyIn;
			Element detail = null;
			String exceptionName = null;
			try {
				detail = fault.detail.getElement(0).getElement(0);
				exceptionName = detail.getName();
			} catch (Exception e) {
				// Indicates no detail specified, so just throw out the fault.
				throw new RemoteException(fault, responseCode);
			}
		
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("SessionExpiredException")) {
				throw
					SessionExpiredException.createFrom(fault.faultstring, detail);
			}
			// AuthenticationException comes from the shared webservice package, not the leshop
			// package used by the other typed faults.
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("AuthenticationException")) {
				throw
					AuthenticationException.createFrom(fault.faultstring, detail);
			}
			// The lower-case spelling still matches "ValidationResult" because the comparison
			// ignores case.
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("validationResult")) {
				throw
					ValidationResult.createFrom(fault.faultstring, detail);
			}
			// Default behavior.
			throw new RemoteException(fault, responseCode);
		}

		// Extract the expected return type from the response.
		Element response = (Element) envelope.bodyIn;
		// This is reached only when no fault was reported. The unwrapped response element becomes
		// a SaveCumulusVoucherResponse.
		return SaveCumulusVoucherResponse.createFrom((new SoapResponse(response)).getResponseElement());

	}		

	/**
	 * Call the <code>updateCurrentPrivacyStatementStatus()</code> remote method.
	 *
	 * <p>Synchronous update privacy statement status function.</p>
	 */
	public void updateCurrentPrivacyStatementStatus(PrivacyStatementStatus status, byte[] sessionId)
		throws IOException, RemoteException, ValidationResult, SessionExpiredException {
		// This is replaced per call. Only the latest updateCurrentPrivacyStatementStatus() can be
		// cancelled.
		_httpTransportUpdateCurrentPrivacyStatementStatus =
			new HttpTransportImpl(_webServiceUrl);

		String methodName = "updateCurrentPrivacyStatementStatus";
		SoapRequest soapRequest =
			new SoapRequest("urn:com/pelmeria/sync/xml/leshop",
					methodName);
	    
		// add transmitted arguments to web service envelope
		if (status != null)
			soapRequest.addParameter("status", status.toString());
		// The status above is sent as its toString() text, so the value on the wire depends on how
		// PrivacyStatementStatus renders itself.
		if (sessionId != null)
			soapRequest.addParameter("sessionId", Base64.encode(sessionId));

		// Create the envelope.
		SoapEnvelope envelope = new SoapEnvelope(110);

		// Specify the body of the outgoing SOAP message.
		Element requestBody = soapRequest.getElement();
		envelope.bodyOut = requestBody;

		// Set the value we should use to deserialize the response
		// into.  This will return an
		// org.kxml2.kdom.Element for our indicated
		// return type.
		envelope.bodyIn = new Element();

		// Call the remote method.
		try {
			_httpTransportUpdateCurrentPrivacyStatementStatus.call(
					"urn:com/pelmeria/sync/" + methodName,
					envelope);
		} catch (IOException ioe) {
			// This is likely a transport or connection error.
			throw ioe;
		} catch (Exception e) {
			// Not sure what this could be, but wrap it just in case.
			throw new RemoteException(e,
					_httpTransportUpdateCurrentPrivacyStatementStatus.getConnection().getResponseCode());
		}

		int responseCode = _httpTransportUpdateCurrentPrivacyStatementStatus.getConnection().getResponseCode();
		if (envelope.bodyIn instanceof SoapFault) {
			SoapFault fault = (SoapFault) envelope.bodyIn;
			Element detail = null;
			String exceptionName = null;
			try {
				detail = fault.detail.getElement(0).getElement(0);
				exceptionName = detail.getName();
			} catch (Exception e) {
				// Indicates no detail specified, so just throw out the fault.
				throw new RemoteException(fault, responseCode);
			}
		
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("ValidationResult")) {
				throw
					ValidationResult.createFrom(fault.faultstring, detail);
			}
			if (exceptionName != null &&
					exceptionName.equalsIgnoreCase("SessionExpiredException")) {
				throw
					SessionExpiredException.createFrom(fault.faultstring, detail);
			}
			
			// Default behavior.
			throw new RemoteException(fault, responseCode);
		}
	}		

	/**
	 * Cancel a <code>updateCurrentPrivacyStatementStatus()</code> operation.
	 */
	public void cancelUpdateCurrentPrivacyStatementStatus() {
		// Does nothing before the first updateCurrentPrivacyStatementStatus() call.
		if (_httpTransportUpdateCurrentPrivacyStatementStatus != null)
			_httpTransportUpdateCurrentPrivacyStatementStatus.cancel();
	}
}
