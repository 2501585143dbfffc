package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.IFXError;

/**
 * Interface for receiving a price.
 */
public interface PriceReceiver {
	/**
	 * @param price
	 *            The price.
	 * @param isFinal
	 *            <code>true</code> ... This is the final price. After this no
	 *            more information will come.<br />
	 *            <code>false</code> ... This is only a preliminary result.
	 *            Another message should follow.
	 */
	public void setPrice(Price price, boolean isFinal);

	/**
	 * Implementing classes should give a response for errors that can occur
	 * accessing resources.
	 * 
	 * @param ifxError
	 *            Error object.
	 * @param requestId
	 *            id sent in the specific request.
	 */
	public void loadPriceError(IFXError ifxError, int requestId);
}
