package com.pelmeria.android.webservice;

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
 * SOAP Web Service Stub.
 */
public final class AccountPortType {

    // Web Service URI
    private String _webServiceUrl;

    /**
     * Create a Account Port Type instance.
     * The new Account Port Type instance will connect to the web service at <strong>serviceUrl</strong>.
     * 
     * @param serviceUrl
     *            Specifies web service endpoint URL.
     */
    public AccountPortType(String serviceUrl) {

        // Assign supplied service Url
        _webServiceUrl = serviceUrl;
    }

    /**
     * Kept in a field so cancelCheckOrder can reach it. Each checkOrder call replaces it, so
     * cancelling stops only the most recent call.
     */
    HttpTransportImpl _httpTransportCheckOrder;

    /**
     * Stub method for checkOrder operation.
     *
     * @param sessionId
     *            SOAP parameter
     *
     * @return SOAP return value
     *
     * @throws IOException
     *          If a failure occurs during the transport level.
     * @throws RemoteException
     *          If a fault occurred or an error occurred during the creation of a Java class or
     *          an unmarshalling error occurred.
     */
    public CheckOrderResponse checkOrder(byte[] sessionId) throws java.io.IOException, RemoteException {
        // Create HttpTransport
        HttpTransportImpl httpTransport = new HttpTransportImpl(_webServiceUrl);
        _httpTransportCheckOrder = httpTransport;

        // Prepare SOAPAction
        String soapAction = "urn:com/pelmeria/sync/hasOrdersCreatedDuringTheLast24Hours";

        // Create Request Message
        SoapRequest soapRequest = new SoapRequest("urn:com/pelmeria/sync/xml/leshop",
                "hasOrdersCreatedDuringTheLast24Hours");

        // Assign parameters to SOAP message
        if(sessionId != null)
            soapRequest.addParameter("sessionId", Base64.encode(sessionId));

        // Create Envelope for SOAP message (SOAP 1.1)
        SoapEnvelope envelope = new SoapEnvelope(110);
        // sessionId was added as Base64 text, e.g. bytes {1,2,3} as "AQID". A null sessionId
        // leaves the parameter out entirely.
        envelope.bodyOut = soapRequest.getElement();
        // This is a placeholder. After the call, bodyIn is tested for SoapFault to tell a fault
        // from a normal reply.
        envelope.bodyIn = new Element();

        // Execute Call
        try {
            // IOException is rethrown unchanged so transport failures stay distinct. Any other
            // exception is wrapped with the HTTP response code.
            httpTransport.call(soapAction, envelope);
        } catch (IOException ioe) {
            throw ioe;
        } catch (Exception e) {
            throw new RemoteException(e, httpTransport.getConnection().getResponseCode());
        }

    	int responseCode = httpTransport.getConnection().getResponseCode();

    	if (envelope.bodyIn instanceof SoapFault) {
    		SoapFault soapFault = (SoapFault) envelope.bodyIn;
    		
    		// Every fault ends in RemoteException, with or without an element inside an element
    		// under detail.
    		try {
    			// A fault without detail element is reported as a remote exception
    			Element fault = (soapFault.detail.getElement(0)).getElement(0);

    		} catch (Exception e) {
    			throw new RemoteException(soapFault, responseCode);
    		}
    		throw new RemoteException(soapFault, responseCode);
    	}

        // Output value
        Element mainResp = null;

        // Cast returned object
        mainResp = (Element) envelope.bodyIn;
        SoapResponse soapResponse = new SoapResponse(mainResp);
        // Unwraps the operation's response element. createFrom reads its first text child as the
        // boolean.
        mainResp = soapResponse.getResponseElement();

        CheckOrderResponse __mainRespObj = CheckOrderResponse.createFrom(mainResp);
        return __mainRespObj;
    }
    
    /**
     * Method for canceling checkOrder operation.
     */
    public void cancelCheckOrder() {
        // If there is a running transport
        if (_httpTransportCheckOrder != null) {
            // Cancel transport
            _httpTransportCheckOrder.cancel();
        }
    }

}
