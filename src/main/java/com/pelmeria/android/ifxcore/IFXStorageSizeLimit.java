/*
 * A single storage size limit, built through static factories. Each factory sets exactly one of
 * three int fields and leaves the other two at 0. Several limits are combined by placing them in
 * the array an IFXStorageDescriptor carries.
 */
package com.pelmeria.android.ifxcore;

public class IFXStorageSizeLimit 
{
	private int _maxElements;
	private int _maxAccessAge;
	private int _minAbsoluteAccessTime;
	
	public static IFXStorageSizeLimit sizeLimitWithMaxElements( int maxElements )
	{
		IFXStorageSizeLimit sizeLimit = new IFXStorageSizeLimit();
		sizeLimit._maxElements = maxElements;
		
		return sizeLimit;
	}
	
	public int getMaxElements()
	{
		return _maxElements;
	}
	
	public int getMaxAccessAge()
	{
		return _maxAccessAge;
	}

	public int getMinAbsoluteAccessTime()
	{
		return  _minAbsoluteAccessTime;
	}

	public static IFXStorageSizeLimit sizeLimitWithMinAbsoluteAccessTime( int minAbsoluteAccessTime )
	{
		IFXStorageSizeLimit sizeLimit = new IFXStorageSizeLimit();
		sizeLimit._minAbsoluteAccessTime = minAbsoluteAccessTime;

		return sizeLimit;
	}

	/**
	 * The value passed as daysSinceLastAccess is stored as the max access age.
	 */
	public static IFXStorageSizeLimit sizeLimitWithMaxAccessAge( int daysSinceLastAccess )
	{
		IFXStorageSizeLimit sizeLimit = new IFXStorageSizeLimit();
		sizeLimit._maxAccessAge = daysSinceLastAccess;
		
		return sizeLimit;
	}
}
