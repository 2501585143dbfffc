package com.pelmeria.android.sync.exceptions;

/**
 * Exception thrown during the sync process when the sync has not completed the download.
 */
public class SyncLoadingException extends Exception {
	
	/**
	 * Fixed so that serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = -1925955741011991668L;
	/**
	 * Extra detail kept apart from the message. It is null unless a constructor taking this string
	 * was used.
	 */
	private String exception;
	
	public SyncLoadingException(){
		super();
	}
	
	/**
	 * Constructor
	 * @param message Info about the exception
	 */
	public SyncLoadingException(final String message) {
		super(message);
	}

	/**
	 * Constructor
	 * @param message Info about the exception
	 * @param cause Exception thrown
	 */
	public SyncLoadingException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor
	 * @param message Info about the exception
	 * @param exception Exception thrown
	 */
	public SyncLoadingException(final String message, final String exception) {
		super(message);
		this.exception = exception;
	}
	

	/**
	 * Constructor
	 * @param message Info about the exception
	 * @param exception Exception thrown
	 * @param cause Exception thrown
	 */
	public SyncLoadingException(final String message, final String exception, final Throwable cause) {
		super(message, cause);
		this.exception = exception;
	}
	
	/**
	 * Returns the exception thrown with further info
	 * @return String exception
	 */
	public String getFaultInfo() {
		// Returns null when the exception was built without the extra detail string.
		return this.exception;
	}

}
