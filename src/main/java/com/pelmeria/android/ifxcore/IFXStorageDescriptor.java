/*
 * Immutable settings bundle that names a storage type (file or key-value) and carries an array of
 * size limits plus expected item count and total size. Every field is set only in a constructor
 * and read back through a getter.
 */
package com.pelmeria.android.ifxcore;

public class IFXStorageDescriptor 
{
	public static final int IFX_STORAGE_TYPE_FILE = 0;		// Use file based storage.
	public static final int IFX_STORAGE_TYPE_KV = 1;			// Use a key value storage.
	
	private IFXStorageSizeLimit[] _sizeLimits;
	private int _storageType;
	private int _expectedItemCount;
	private int _expectedTotalSize;

	public IFXStorageDescriptor( int storageType, IFXStorageSizeLimit[] sizeLimits )
	{
		_storageType = storageType;
		_sizeLimits = sizeLimits;
	}
	
	/**
	 * The shorter constructor leaves both expected values at 0, so a 0 here cannot be told apart
	 * from an unset expectation.
	 */
	public IFXStorageDescriptor( int storageType, IFXStorageSizeLimit[] sizeLimits, int expectedItemCount, int expectedTotalSize )
	{
		_storageType = storageType;
		_sizeLimits = sizeLimits;
		_expectedItemCount = expectedItemCount;
		_expectedTotalSize = expectedTotalSize;
	}

	public int getExpectedItemCount()
	{
		return _expectedItemCount;
	}

	public int getExpectedTotalSize()
	{
		return _expectedTotalSize;
	}

	public IFXStorageSizeLimit[] getSizeLimits()
	{
		return _sizeLimits;
	}

	public int getStorageType()
	{
		return _storageType;
	}
}
