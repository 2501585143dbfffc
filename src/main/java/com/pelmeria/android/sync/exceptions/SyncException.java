package com.pelmeria.android.sync.exceptions;

/**
 * Exception thrown during Synchronization process
 *
 */
public class SyncException extends Exception  {

	/**
	 * Fixed so that serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 5686887822124384694L;
	/**
	 * Extra detail kept apart from the message. It is null unless one of the constructors taking
	 * this string was used.
	 */
	private String exception;
	
	/**
	 * Default constructor
	 */
	public SyncException(){
		super();
	}	
	
	/**
	 * Explain the exception
	 * @param message String the message about the thrown exception
	 */
	public SyncException(final String message) {
		super(message);
	}

	/**
	 * Explain the exception
	 * @param message String the message about the thrown exception 	
     * @param cause Exception thrown
	 */
	public SyncException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Explain the exception
	 * @param message String the message about the thrown exception
	 * @param exception Exception thrown
	 */
	public SyncException(final String message, final String exception) {
		super(message);
		this.exception = exception;
	}
	

	/**
	 * Explain the exception
	 * @param message String the message about the thrown exception
	 * @param cause Exception thrown 
	 * @param exception Actual exception 
	 */
	public SyncException(final String message, final String exception, final Throwable cause) {
		super(message, cause);
		this.exception = exception;
	}
	
	/**
	 * Returns the exception thrown
	 * @return String exception
	 */
	public String getFaultInfo() {
		// Returns null when the exception was built without the extra detail string.
		return this.exception;
	}
	

}
