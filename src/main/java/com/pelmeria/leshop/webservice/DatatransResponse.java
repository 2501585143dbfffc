/*
 * Holds a status, a transaction id and an error code. writeTo puts each non-null one on the given
 * element as an attribute in the empty namespace, and createFrom builds an instance and passes the
 * element to loadFrom.
 */
package com.pelmeria.leshop.webservice;

import org.ksoap2x.serialization.SoapObject;
import org.kxml2.kdom.Element;

public class DatatransResponse extends SoapObject implements Cloneable {

	private static final long serialVersionUID = 1L;
	private String status;
	private String transactionId;
	private String errorCode;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public void setTransactionId(String transactionId) {
		this.transactionId = transactionId;
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Returns null for a null element instead of an empty instance.
	 */
	public static DatatransResponse createFrom(Element datatransResponse) {
	    if (datatransResponse == null)
	        return null;
	    DatatransResponse o = new DatatransResponse();
	    o.loadFrom(datatransResponse);
	    return o;
	}

	@Override
	public void loadFrom(Element datatransResponse) {
	}

	@Override
	public void writeTo(Element datatransResponse) {
		if (status != null)
			datatransResponse.setAttribute("", "status", status.toString());

		if (transactionId != null)
			datatransResponse.setAttribute("", "transactionId", transactionId.toString());

		if (errorCode != null)
			datatransResponse.setAttribute("", "errorCode", errorCode.toString());
	}

	@Override
	public Object clone() {
		// Writes this object to a new element and returns what createFrom makes of it.
		Element el = new Element();
		writeTo(el);	
		return createFrom(el);
	}
}
