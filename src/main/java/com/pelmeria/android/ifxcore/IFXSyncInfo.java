/*
 * Immutable record of a synchronization status: a long timestamp, an int state and a version
 * number. The constructor accepts any int state, with no check against SYNCING_CRITICAL, UNSYNCED
 * or OK (0 to 2).
 */
package com.pelmeria.android.ifxcore;

public class IFXSyncInfo 
{
	public static final int SYNCING_CRITICAL = 0;
	
	/// Not synced at all.
	public static final int UNSYNCED = 1;
	
	/// contains no critical errors.
	public static final int OK = 2;
	
	private long _timeStamp;
	private int _state;
	private int _version;
	
	public IFXSyncInfo( long timeStamp, int state, int version )
	{
		super();
		_timeStamp = timeStamp;
		_state = state;
		_version = version;
	}

	public long getTimeStamp() 
	{
		return _timeStamp;
	}

	public int getState() 
	{
		return _state;
	}

	public int getVersion() 
	{
		return _version;
	}
	
	@Override
	public String toString()
	{
		// Prints one labelled field per line, so a state of 2 appears as "_state: 2".
		StringBuffer buf = new StringBuffer();
		buf.append( "IFXSyncInfo:\n" );
		buf.append( "_timeStamp: " + _timeStamp + "\n" );
		buf.append( "_state: " + _state + "\n" );
		buf.append( "_version: " + _version + "\n" );
		
		return buf.toString();
	}
}
