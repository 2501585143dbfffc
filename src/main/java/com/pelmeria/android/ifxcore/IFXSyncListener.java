package com.pelmeria.android.ifxcore;

/**
 * Three separate code groups follow. Errors, types and reasons all reuse 0, 1 and 2, so a value is
 * only meaningful within its own group.
 */
public interface IFXSyncListener 
{
	/**
	 * Declared in an interface, so every implementing class sees these constants without
	 * qualification.
	 */
	public static final int SYNC_ERROR_NETWORK	= 0;						 /// The synchronization could not be finished because of transmission failures.
	public static final int SYNC_ERROR_OTHER	= 1;							/// The synchronization could not be finished because of some unknown error (But read the description if available)
	public static final int SYNC_ERROR_USER_CANCELLATION	= 2;				/// The synchronization could not be finished because it get canceled explicit by the user
	public static final int SYNC_ERROR_UNSUPPORTED_PROTOCOL	= 3;			/// The synchronization could not be finished because the iFX repository was connected and it is of an unsupported type
	public static final int SYNC_ERROR_AUTHENTICATION	= 4;	/// Authentication failed.
	public static final int SYNC_ERROR_CONCURRENT_MODIFICATION	= 5;		/// Synchronization failed because of a concurrent modification
	public static final int SYNC_ERROR_INTERNAL_SERVER_ERROR = 6;			/// An internal server error has occurred.
	public static final int SYNC_ERROR_OUT_OF_SERVICE_ERROR = 7;			/// Service is not available by some reason.
	public static final int SYNC_ERROR_SESSION_EXPIRED	= 8;				/// iFX-Session has expired.
	
	/**
	 * Passed as the type argument of doesSync and willSync.
	 */
	public static final int SYNC_TYPE_DIFF	 = 0;							/// A differential synchronization happens
	public static final int SYNC_TYPE_FULL	 = 1;							/// A full synchronization happens
	
	/**
	 * Passed as the reason argument of willSync.
	 */
	public static final int SYNC_REASON_NORMAL	 = 0;						/// Synchronization will happen for a normal update
	public static final int SYNC_REASON_INCONSISTENCY	= 1;				/// Synchronization will happen to be internally consistent
	public static final int SYNC_REASON_INITIAL	 = 2;						/// Synchronization will happen for the initial data fetch
	
	/**
	Informs that synchronized data is available.
	*/	
	public void syncDataAvailable();
	
	/**
	Informs about the type of synchronization (see the SYNC_TYPE_ constants)
	*/
	public void doesSync( int type );
	
	/**
	The engine is going to synchronize, because some specific tasks need up to date data.
	*/
	public void willSync( int type, int reason  );
	
	/**
	Reports the progress of the synchronization to the UI
	*/
	public void setSyncProgress( float progress );
	
	/** Will be called if the synchronization has failed
	*/
	public void syncFailed( IFXError error );

	/** Will be called after a successful synchronization has finished.
	*/
	public void syncFinished();
}
