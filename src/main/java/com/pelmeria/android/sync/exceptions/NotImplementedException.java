package com.pelmeria.android.sync.exceptions;

/**
 * This exception is thrown by classes due to the fact that the feature is not implemented 
 * 
 */
public class NotImplementedException extends Exception  {

	/**
	 * Fixed so that serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 6716311238744738136L;
	/**
	 * Extra detail kept apart from the message. It is null unless one of the constructors taking
	 * this string was used.
	 */
	private String exception;
	
	public NotImplementedException(){
		super();
	}	
	
	/**
	 * Exception thrown
	 * @param message String describing the exception 
	 */
	public NotImplementedException(final String message) {
		super(message);
	}

	/**
	 * Exception thrown
	 * @param message String describing the exception
	 * @param cause Exception being thrown
	 */
	public NotImplementedException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Exception thrown
	 * @param message String describing the exception
	 * @param exception Exception being thrown
	 */
	public NotImplementedException(final String message, final String exception) {
		super(message);
		this.exception = exception;
	}
	

	/**
	 * Exception thrown
	 * @param message String describing the exception
	 * @param exception Exception being thrown
	 * @param cause Exception being thrown
	 */
	public NotImplementedException(final String message, final String exception, final Throwable cause) {
		super(message, cause);
		this.exception = exception;
	}
	
	/**
	 * Returns the faultInfo describing the exception
	 * @return String exception
	 */
	public String getFaultInfo() {
		// Returns null when the exception was built without the extra detail string.
		return this.exception;
	}
	

}
