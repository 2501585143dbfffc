package com.pelmeria.android.webservice;

import android.util.Log;

import java.io.IOException;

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
public final class MigratePortType {

    // Web Service URI
    private String _webServiceUrl;

    /**
     * Create a Migrate Port Type instance.
     * The new Migrate Port Type instance will connect to the web service at <strong>serviceUrl</strong>.
     * 
     * @param serviceUrl
     *            Specifies web service endpoint URL.
     */
    public MigratePortType(String serviceUrl) {

        // Assign supplied service Url
        _webServiceUrl = serviceUrl;
    }

    /**
     * Kept in a field so cancelMigrate can reach it. Each migrate call replaces it.
     */
    HttpTransportImpl _httpTransportMigrate;

    /**
     * Stub method for migrate operation.
     *
     * @param migrosToken
     *            SOAP parameter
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
     * @throws AuthenticationException
     *          If a fault occurred and an user not authorized.
     */
    public String migrate(String migrosToken, String sessionId) throws java.io.IOException, RemoteException, AuthenticationException {
        // Create HttpTransport
        _httpTransportMigrate = new HttpTransportImpl(_webServiceUrl);

        // Prepare SOAPAction
        String soapAction = "urn:com/pelmeria/sync/migrate";

        // Create Request Message
        SoapRequest soapRequest = new SoapRequest("urn:com/pelmeria/sync/xml/leshop", "migrate");

        // Assign parameters to SOAP message
        if(migrosToken != null)
            soapRequest.addParameter("migrosToken", migrosToken);
        // Here sessionId is a String sent as-is, not Base64-encoded bytes as in checkOrder and
        // logout. A null argument leaves its parameter out.
        if(sessionId != null)
            soapRequest.addParameter("sessionId", sessionId);

        // Create Envelope for SOAP message (SOAP 1.1)
        SoapEnvelope envelope = new SoapEnvelope(110);
        envelope.bodyOut = soapRequest.getElement();
        // This is a placeholder. After the call, bodyIn is tested for SoapFault to tell a fault
        // from a normal reply.
        envelope.bodyIn = new Element();

        // Execute Call
        try {
            // IOException is rethrown unchanged. Any other exception is wrapped with the HTTP
            // response code.
            _httpTransportMigrate.call(soapAction, envelope);
        } catch (IOException ioe) {
            throw ioe;
        } catch (Exception e) {
            throw new RemoteException(e, _httpTransportMigrate.getConnection().getResponseCode());
        }

    	// Read even for faults so a RemoteException can carry the HTTP status.
    	int responseCode = _httpTransportMigrate.getConnection().getResponseCode();

    	if (envelope.bodyIn instanceof SoapFault) {
    		SoapFault soapFault = (SoapFault) envelope.bodyIn;
    		Element fault;
    		String name;

    		// Detail must hold an element containing another element. Otherwise the fault becomes
    		// a plain RemoteException.
    		try {
    			// Read the fault detail element
    			fault = (soapFault.detail.getElement(0)).getElement(0);
                name = fault.getName();
    		} catch (Exception e) {
    			throw new RemoteException(soapFault, responseCode);
    		}
            // Throw Fault Exceptions if reported
            if(name != null && name.equalsIgnoreCase("AuthenticationException")){
                // The name matches case-insensitively, and the fault string becomes the message.
                throw AuthenticationException.createFrom(soapFault.faultstring, fault);
            }
            // Any other detail name stays a generic RemoteException.
            throw new RemoteException(soapFault, responseCode);
    	}

        // Output value
        Element mainResp = null;

        // Cast returned object
        mainResp = (Element) envelope.bodyIn;
        SoapResponse soapResponse = new SoapResponse(mainResp);
        Log.d("migrate", soapResponse.toString());
        
        // Returns the SoapResponse's string form rather than a parsed object. AsyncMigratePortType
        // does not use this value.
        return soapResponse.toString();
    }
    
    /**
     * Method for canceling migrate operation.
     */
    public void cancelMigrate() {
        // If there is a running transport
        if (_httpTransportMigrate != null) {
            // Cancel transport
            _httpTransportMigrate.cancel();
        }
    }

}
