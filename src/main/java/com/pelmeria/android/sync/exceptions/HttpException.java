package com.pelmeria.android.sync.exceptions;

/**
 * Exception thrown when an HTTP request fails.
 */
public class HttpException extends Exception  {

	/**
	 * Fixed so that serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = -2916620571660535386L;
	/**
	 * Extra fault detail, kept apart from the message. It is null unless a constructor taking this
	 * string was used.
	 */
	private String httpException;
	
	/**
	 * Default constructor.
	 */
	public HttpException(){
		super();
	}	
	
	/**
	 * HTTP exception
	 * @param message String describing the exception
	 */
	public HttpException(final String message) {
		super(message);
	}

	/**
	 * HTTP exception
	 * @param message String describing the exception
	 * @param cause Exception being thrown
	 */
	public HttpException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * HTTP exception
	 * @param message String describing the exception
	 * @param httpException fault info
	 */	
	public HttpException(final String message, final String httpException) {
		super(message);
		this.httpException = httpException;
	}

	/**
	 * HTTP exception
	 * @param message String describing the exception
	 * @param httpException fault info
	 * @param cause Exception being thrown
	 */		
	public HttpException(final String message, final String httpException, final Throwable cause) {
		super(message, cause);
		this.httpException = httpException;
	}
	
	/**
	 * Returns the fault info
	 * @return String fault info
	 */
	public String getFaultInfo() {
		// Returns null when the exception was built without a fault-info string.
		return this.httpException;
	}

}
