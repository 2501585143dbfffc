/*
 * Identifier wrapping a byte array whose string form is the Base64 encoding of the bytes. Flag 0
 * is used for both encoding and decoding, so either constructor yields both representations.
 */
package com.pelmeria.android.ifxcore.identifier;

import com.pelmeria.android.ifxcore.util.Base64;

import java.util.Arrays;

public class IFXIdentByteArray extends IFXIdent	
{
	protected byte[] _data;	
	
	public IFXIdentByteArray( byte[] data ) 
	{
		super( Base64.encodeToString( data, 0 ) );
		// The caller's array is stored as is, and getIdByteArray returns that same reference.
		_data = data;
	}
	
	public IFXIdentByteArray( String identifier ) 
	{
		super( identifier );
		_data = Base64.decode( identifier, 0 );
	}

	public byte[] getIdByteArray()
	{
		return _data;
	}
	
	@Override
	public int hashCode() 
	{
		final int PRIME = 31;
		int result = super.hashCode();
		result = PRIME * result + Arrays.hashCode( _data );
		return result;
	}

	@Override
	public boolean equals(Object obj) 
	{
		if( this == obj )
			return true;
		if( !super.equals( obj ) )
			return false;
	    if( getClass() != obj.getClass() )
	      return false;
		    
		final IFXIdentByteArray other = (IFXIdentByteArray)obj;
		// Arrays.equals compares contents, not references.
		if( !Arrays.equals( _data, other._data ) )
			return false;
		
		return true;
	}
	
	@Override
	public int getType() 
	{
		return IFXIdent.TYPE_BYTE_ARRAY;
	}

}
