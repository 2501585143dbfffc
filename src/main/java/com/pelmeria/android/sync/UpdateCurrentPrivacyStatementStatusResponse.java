/*
 * Empty SOAP response type for the privacy statement status update; it carries no fields, so
 * loading and writing XML do nothing.
 */
package com.pelmeria.android.sync;

import org.ksoap2x.serialization.SoapObject;
import org.kxml2.kdom.Element;

public class UpdateCurrentPrivacyStatementStatusResponse
	extends SoapObject
	implements Cloneable{

	private static final long serialVersionUID = 1L;
	
	public UpdateCurrentPrivacyStatementStatusResponse() {
		super();
	}

	public static UpdateCurrentPrivacyStatementStatusResponse createFrom(Element ele) {
        // A null element yields a null response rather than an empty object.
        if (ele == null) return null;

        UpdateCurrentPrivacyStatementStatusResponse obj = new UpdateCurrentPrivacyStatementStatusResponse();
        obj.loadFrom(ele);

        return obj;
    }
	
	@Override
	public void loadFrom(Element ele) {
		
	}

	@Override
	public void writeTo(Element ele) {
		
	}
	
	@Override
	public Object clone() {
		// Since writeTo writes nothing, cloning yields a fresh empty instance.
		Element ele = new Element();
		this.writeTo(ele);
		
		return UpdateCurrentPrivacyStatementStatusResponse.createFrom(ele);
	}
}
