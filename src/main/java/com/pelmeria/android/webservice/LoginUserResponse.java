package com.pelmeria.android.webservice;

import org.kobjects.base64.Base64;
import org.ksoap2x.serialization.SoapObject;
import org.ksoap2x.serialization.SoapUtil;
import org.kxml2.kdom.Element;

public class LoginUserResponse extends SoapObject implements Cloneable {
    
    private static final long serialVersionUID = 1L;
    /**
     * Held as raw bytes but sent and received as Base64 text, e.g. {1,2,3} as "AQID".
     */
    private byte[] sessionId;
    private String username;

    public LoginUserResponse() {
        super();
    }
     
    /**
     * Unique Session Id of the logged-in user currently.
     * @return byte[] containing SessionId
     */
    
    public byte[] getSessionId() {
        return sessionId;
    }

    /**
     * Set Session Id of the logged-in user currently.
     * @param sessionId byte[] containing SessionId
     */
    public void setSessionId(byte[] sessionId) {
        this.sessionId = sessionId;
    }
    
    /**
     * Get the username of the logged-in user
     * @return Username of the logged-in user
     */
    public String getUsername() {
        return username;
    }
    
    /**
     * Set the username of the logged-in user
     * @param username
     */
    public void setUsername(String username) {
        this.username = username;
    }
    
    /**
     * A missing response element yields null, not an empty response.
     */
    public static LoginUserResponse createFrom(org.kxml2.kdom.Element element) {
        if(element == null)
            return null;
        LoginUserResponse response = new LoginUserResponse();
        response.loadFrom(element);
        return response;
    }
    
    public void loadFrom(org.kxml2.kdom.Element element) {
        Element tempElement;
        String tempString;
        
        // Looked up in the same namespace that writeTo uses, which lets clone find its own output.
        tempElement = SoapUtil.getElement(element, "urn:com/pelmeria/sync/xml", "sessionId");
        // A missing element leaves the field unchanged. An element without text sets sessionId to
        // null.
        if(tempElement != null) {
            tempString = SoapUtil.getText(tempElement);
            sessionId = tempString == null ? null : Base64.decode(tempString);
        }
        
        tempElement = SoapUtil.getElement(element, "urn:com/pelmeria/sync/xml", "username");
        if(tempElement != null) {
            username = SoapUtil.getText(tempElement);
        }
    }
    
    public void writeTo(org.kxml2.kdom.Element element) {
    	
        Element tempElement;
        
        // Null fields are left out, so a copy made from this output keeps them null.
        if(sessionId != null) {
        	tempElement = element.createElement("urn:com/pelmeria/sync/xml", "sessionId");
        	tempElement.addChild(org.kxml2.kdom.Node.TEXT, Base64.encode(sessionId));
        	element.addChild(org.kxml2.kdom.Node.ELEMENT, tempElement);
        }
        
        if(username != null) {
        	tempElement = element.createElement("urn:com/pelmeria/sync/xml", "username");
        	tempElement.addChild(org.kxml2.kdom.Node.TEXT, username);
            element.addChild(org.kxml2.kdom.Node.ELEMENT, tempElement);
        }
        
    }
    
    /**
     * Copies by writing to a fresh element and loading it back, so only sessionId and username
     * carry over.
     */
    public Object clone() {
        // Create root element
        org.kxml2.kdom.Element root = new org.kxml2.kdom.Element();
        // Write this object to the root
        writeTo(root);
        // Return the copy
        return createFrom(root);
    }
}
