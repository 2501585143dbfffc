/*
 * Holds one optional store id, serialized through its IFXSerializableField annotation and written
 * to a SyncOutputStream by write.
 */
package com.pelmeria.android.resources;

import com.pelmeria.android.ifxcore.annotations.IFXSerializableField;
import com.pelmeria.android.sync.util.SyncContext;
import com.pelmeria.android.sync.util.SyncOutputStream;
import com.pelmeria.android.sync.util.SyncWriteable;

/**
 * 
 * Datatype for the selected store id.
 * 
 */
public class SelectedStoreId implements SyncWriteable
{		
	/**
	 * Declared optional at position 0; Integer instead of int lets the value be null.
	 */
	@IFXSerializableField(optional = true, position = 0, type = 6)
	private Integer _storeId;
	
	/**
	 * Leaves _storeId null until setStoreId is called.
	 */
	public SelectedStoreId()
	{
	}
	
	public SelectedStoreId(Integer storeId)
	{
		this._storeId = storeId; 	
	}
	
	public Integer getStoreId()
	{
		return _storeId;
	}

	public void setStoreId(Integer storeId)
	{
		_storeId = storeId;
	}

	@Override
	public String toString()
	{
		return "storeId: " + _storeId;
	}

	@Override
	public void write(SyncOutputStream outputStream, SyncContext context)
	{
		outputStream.writeInt(_storeId, true);
	}
}
