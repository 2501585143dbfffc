package com.pelmeria.android.webservice;

import org.ksoap2x.serialization.SoapObject;
import org.kxml2.kdom.Element;

public class CheckOrderResponse extends SoapObject implements Cloneable {
    
    private static final long serialVersionUID = 1L;
    private boolean isFounded;

    public CheckOrderResponse() {
        super();
    }
     
    /**
     * Returns true if orders were found
     * @return boolean
     */
    
    public boolean getIsFounded() {
        return isFounded;
    }

    /**
     * Set the found flag for this CheckOrderResponse
     * @param foundedMsg String holding a boolean value
     */
    public void setIsFounded(java.lang.String foundedMsg) {
       // Only "true" in any case gives true. For example "TRUE" gives true, while "yes", "1" or
       // null give false.
       isFounded = Boolean.parseBoolean(foundedMsg);
    }
    
    public static CheckOrderResponse createFrom(org.kxml2.kdom.Element element) {
        // A missing response element yields null, not an empty response.
        if(element == null)
            return null;
        CheckOrderResponse response = new CheckOrderResponse();
        response.loadFrom(element);
        return response;
    }
    
	@Override
	public void writeTo(org.kxml2.kdom.Element elementCheckOrderResonse) {
		
	}
    
	@Override
	public void loadFrom(org.kxml2.kdom.Element elementCheckOrderResonse) {
		// Only the element's first text child is read, e.g. <x>TRUE</x> yields true.
		isFounded = Boolean.parseBoolean(elementCheckOrderResonse.getText(0));
	}
    
    /**
     * Copies by round-tripping through writeTo and createFrom, so the copy holds only what writeTo
     * emits.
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
