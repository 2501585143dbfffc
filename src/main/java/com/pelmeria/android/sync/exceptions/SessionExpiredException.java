package com.pelmeria.android.sync.exceptions;

/**
 * Exception thrown when a HTTP session expires
 *
 */
public class SessionExpiredException extends Exception {

	/**
	 * Fixed so that serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = -4696276350679084746L;
	/**
	 * Extra detail kept apart from the message. It is null unless one of the constructors taking
	 * this string was used.
	 */
	private String httpException;
	
	/**
	 * Default constructor.
	 */
	public SessionExpiredException(){
		super();
	}	
	
	/**
	 * Constructor
	 * @param message Info about the exception
	 */
	public SessionExpiredException(final String message) {
		super(message);
	}

	/**
	 * Constructor
	 * @param message Info about the exception
	 * @param cause HTTP exception being thrown
	 */
	public SessionExpiredException(final String message, final Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructor
	 * @param message Info about the exception
	 * @param httpException HTTP exception being thrown
	 */
	public SessionExpiredException(final String message, final String httpException) {
		super(message);
		this.httpException = httpException;
	}

	/**
	 * Constructor
	 * @param message Info about the exception
	 * @param httpException HTTP exception being thrown
	 * @param cause HTTP exception being thrown
	 */
	public SessionExpiredException(final String message, final String httpException, final Throwable cause) {
		super(message, cause);
		this.httpException = httpException;
	}
	
	/**
	 * Returns the information about the exception thrown
	 * @return String info
	 */
	public String getFaultInfo() {
		// Returns null when the exception was built without the extra detail string.
		return this.httpException;
	}
	

}
