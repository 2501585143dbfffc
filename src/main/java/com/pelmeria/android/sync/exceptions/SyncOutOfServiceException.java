package com.pelmeria.android.sync.exceptions;

/**
 * Exception thrown during the sync when the sync is not turned on.
 */
public class SyncOutOfServiceException extends Exception {
	
	/**
	 * Fixed so that serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = -4067370531992165113L;
	/**
	 * Extra detail kept apart from the message. It is null unless one of the constructors taking
	 * this string was used.
	 */
	private String exception;
	
	public SyncOutOfServiceException(){
		super();
	}
	
	/**
	 * Exception
	 * @param message Info about the exception thrown
	 */
	public SyncOutOfServiceException(final String message) {
		super(message);
	}

	/**
	 * Exception
	 * @param message Info about the exception thrown
	 * @param cause Exception thrown
	 */
	public SyncOutOfServiceException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor
	 * @param message Info about the exception thrown
	 * @param exception Exception thrown
	 */
	public SyncOutOfServiceException(final String message, final String exception) {
		super(message);
		this.exception = exception;
	}
	

	/**
	 * Constructor
	 * @param message Info about the exception thrown
	 * @param exception Exception thrown
	 * @param cause Exception thrown
	 */
	public SyncOutOfServiceException(final String message, final String exception, final Throwable cause) {
		super(message, cause);
		this.exception = exception;
	}
	
	/**
	 * Returns the info about the exception with the type of exception
	 * @return String exception
	 */
	public String getFaultInfo() {
		// Returns null when the exception was built without the extra detail string.
		return this.exception;
	}

}
