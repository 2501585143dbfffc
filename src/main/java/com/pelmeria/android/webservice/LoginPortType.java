package com.pelmeria.android.webservice;

import com.pelmeria.android.webservice.types.Device;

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
public final class LoginPortType {

    // Web Service URI
    private String _webServiceUrl;

    /**
     * Create a Login Port Type instance.
     * The new Login Port Type instance will connect to the web service at <strong>serviceUrl</strong>.
     * 
     * @param serviceUrl
     *            Specifies LoginService endpoint URL.
     */
    public LoginPortType(String serviceUrl) {

        // Assign supplied service Url
        _webServiceUrl = serviceUrl;
    }

    /**
     * Login and loginWithToken both store their transport here, so cancelLogin stops whichever of
     * them started last.
     */
    HttpTransportImpl _httpTransportLogin;

    /**
     * Stub method for login operation.
     *
     * @param username
     *            SOAP parameter
     * @param password
     *            SOAP parameter
     * @param shopId
     *            SOAP parameter
     * @param device
     *              SOAP parameter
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
     * @throws UserAlreadyLinkedException
     *          If a fault occurred and an user already linked to an other device.
     */
    public LoginUserResponse login(String username, String password, Integer shopId, Device device) throws java.io.IOException, RemoteException, AuthenticationException, UserAlreadyLinkedException {
        // Create HttpTransport
        _httpTransportLogin = new HttpTransportImpl(_webServiceUrl);

        // Prepare SOAPAction
        String soapAction = "urn:com/pelmeria/sync/login";

        // Create Request Message
        SoapRequest soapRequest = new SoapRequest("urn:com/pelmeria/sync/xml", "login");

        // Assign parameters to SOAP message
        if(username != null)
            soapRequest.addParameter("username", username);
        // A null argument leaves its parameter out of the request rather than sending it empty.
        if(password != null)
            soapRequest.addParameter("password", password);
        // shopId is sent as decimal text, e.g. 42 as "42".
        if(shopId != null)
            soapRequest.addParameter("shopId", shopId.toString());
        if(device != null)
            soapRequest.addParameter("device", device);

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
            _httpTransportLogin.call(soapAction, envelope);
        } catch (IOException ioe) {
            throw ioe;
        } catch (Exception e) {
            throw new RemoteException(e, _httpTransportLogin.getConnection().getResponseCode());
        }

        // Read even for faults so a RemoteException can carry the HTTP status.
        int responseCode = _httpTransportLogin.getConnection().getResponseCode();
        
        if (envelope.bodyIn instanceof SoapFault) {
            SoapFault soapFault = (SoapFault) envelope.bodyIn;
            Element fault;
            String name;
            
            // Detail must hold an element containing another element. If either is missing, the
            // fault becomes a plain RemoteException.
            try {
                // Read the fault detail element
                fault = (soapFault.detail.getElement(0)).getElement(0);
                // The inner element's name decides which typed exception is thrown.
                name = fault.getName();
            } catch (Exception e) {
                throw new RemoteException(soapFault, responseCode);
            }
            // Throw Fault Exceptions if reported
            if(name != null && name.equalsIgnoreCase("AuthenticationException")){
                // Names match case-insensitively, and the fault string becomes the exception
                // message.
                throw AuthenticationException.createFrom(soapFault.faultstring, fault);
            }
            if(name != null && name.equalsIgnoreCase("userAlreadyLinkedException")){
                throw UserAlreadyLinkedException.createFrom(soapFault.faultstring, fault);
            }
            // Faults with any other detail name stay a generic RemoteException.
            throw new RemoteException(soapFault, responseCode);
        }

        // Output value
        Element mainResp = null;
        
        // Cast returned object
        mainResp = (Element) envelope.bodyIn;
        SoapResponse soapResponse = new SoapResponse(mainResp);
        // Unwraps the operation's response element from the body.
        mainResp = soapResponse.getResponseElement();
        
        // Returns null when there is no response element.
        LoginUserResponse __mainRespObj = LoginUserResponse.createFrom(mainResp);
        return __mainRespObj;
    }

    /**
     * Stub method for loginWithToken operation.
     *
     * @param token
     *            SOAP parameter
     * @param shopId
     *            SOAP parameter
     * @param device
     *              SOAP parameter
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
     * @throws UserNotLinkedException
     *          If a fault occurred and an user not linked.
     */
    public LoginUserResponse loginWithToken(String token, Integer shopId, Device device) throws java.io.IOException, RemoteException, AuthenticationException, UserNotLinkedException {
        // Create HttpTransport
        _httpTransportLogin = new HttpTransportImpl(_webServiceUrl);

        // Prepare SOAPAction
        String soapAction = "urn:com/pelmeria/sync/loginWithToken";

        // Create Request Message
        SoapRequest soapRequest = new SoapRequest("urn:com/pelmeria/sync/xml", "loginWithToken");

        // Assign parameters to SOAP message
        if(token != null)
            soapRequest.addParameter("token", token);
        if(shopId != null)
            soapRequest.addParameter("shopId", shopId.toString());
        if(device != null)
            soapRequest.addParameter("device", device);

        // Create Envelope for SOAP message (SOAP 1.1)
        SoapEnvelope envelope = new SoapEnvelope(110);
        envelope.bodyOut = soapRequest.getElement();
        envelope.bodyIn = new Element();

        // Execute Call
        try {
            // IOException is rethrown unchanged. Any other exception is wrapped with the HTTP
            // response code.
            _httpTransportLogin.call(soapAction, envelope);
        } catch (IOException ioe) {
            throw ioe;
        } catch (Exception e) {
            throw new RemoteException(e, _httpTransportLogin.getConnection().getResponseCode());
        }

        int responseCode = _httpTransportLogin.getConnection().getResponseCode();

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
                throw AuthenticationException.createFrom(soapFault.faultstring, fault);
            }
            // loginWithToken recognises UserNotLinkedException here, where login recognises
            // userAlreadyLinkedException.
            if(name != null && name.equalsIgnoreCase("UserNotLinkedException")){
                throw UserNotLinkedException.createFrom(soapFault.faultstring, fault);
            }
            // Faults with any other detail name stay a generic RemoteException.
            throw new RemoteException(soapFault, responseCode);
        }

        // Output value
        Element mainResp = null;

        // Cast returned object
        mainResp = (Element) envelope.bodyIn;
        SoapResponse soapResponse = new SoapResponse(mainResp);
        mainResp = soapResponse.getResponseElement();

        LoginUserResponse __mainRespObj = LoginUserResponse.createFrom(mainResp);
        return __mainRespObj;
    }

    /**
     * Method for canceling login operation.
     */
    public void cancelLogin() {
        // If there is a running transport
        if (_httpTransportLogin != null) {
            // Cancel transport
            _httpTransportLogin.cancel();
        }
    }

    /**
     * Logout has its own transport, so cancelLogout never stops a login call.
     */
    HttpTransportImpl _httpTransportLogout;
    
    /**
     * Stub method for logout operation.
     * 
     * @param sessionId
     *            SOAP parameter
     * 
     * @throws IOException
     *           If a failure occurs during the transport level.
     * @throws RemoteException
     *           If a fault occurred or an error occurred during the creation of a Java class or 
     *           an unmarshalling error occurred.
     */
    public void logout(byte[] sessionId) throws java.io.IOException, RemoteException {
        // Create HttpTransport
        _httpTransportLogout = new HttpTransportImpl(_webServiceUrl);

        // Prepare SOAPAction
        String soapAction = "urn:com/pelmeria/sync/logout";

        // Create Request Message
        SoapRequest soapRequest = new SoapRequest("urn:com/pelmeria/sync/xml", "logout");
        
        // Assign parameters to SOAP message
        if(sessionId != null)
            soapRequest.addParameter("sessionId", Base64.encode(sessionId));

        // Create Envelope for SOAP message (SOAP 1.1)
        SoapEnvelope envelope = new SoapEnvelope(110);
        // sessionId was added as Base64 text, e.g. bytes {1,2,3} as "AQID". A null sessionId is
        // left out.
        envelope.bodyOut = soapRequest.getElement();
        envelope.bodyIn = new Element();
        
        // Execute Call
        try {
            _httpTransportLogout.call(soapAction, envelope);
        } catch (IOException ioe) {
            throw ioe;
        } catch (Exception e) {
            throw new RemoteException(e, _httpTransportLogout.getConnection().getResponseCode());
        }
        
        int responseCode = _httpTransportLogout.getConnection().getResponseCode();
        
        // A reply without a fault counts as success, and its body is not read.
        if (envelope.bodyIn instanceof SoapFault) {
            SoapFault soapFault = (SoapFault) envelope.bodyIn;
            // Logout reports every fault as RemoteException without looking at the detail.
            throw new RemoteException(soapFault, responseCode);
        }
    }

    /**
     * Method for canceling logout operation.
     */
    public void cancelLogout() {
        // If there is a running transport
        if(_httpTransportLogout != null) {
            // Cancel transport
            _httpTransportLogout.cancel();
        }
    }
    
}
