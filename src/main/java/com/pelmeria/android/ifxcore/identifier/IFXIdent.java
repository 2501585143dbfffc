/*
 * Base identifier whose identity is a single string. Equality and hashing both go through
 * getIdentifier(), which subclasses override to build that string lazily from their own data.
 * getType() returns one of the TYPE_ constants to name the concrete kind.
 */
package com.pelmeria.android.ifxcore.identifier;

public class IFXIdent 
{
	public static final int TYPE_STRING = 0;
	public static final int TYPE_INT32 = 1;
	public static final int TYPE_INT32_ARGS = 2;
	public static final int TYPE_EXTERNAL = 3;
	public static final int TYPE_INT64 = 4;
	public static final int TYPE_BYTE_ARRAY = 5;
	
	protected String _identifier;
	
	public IFXIdent()
	{
		super();
	}
	
	public IFXIdent( String identifier )
	{
		_identifier = identifier;
	}

	public String getIdentifier() 
	{
		return _identifier;
	}

	@Override
	public int hashCode() 
	{
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + getIdentifier().hashCode();
		return result;
	}

	@Override
	public boolean equals(Object obj) 
	{
		if( this == obj )
			return true;
		if( obj == null )
			return false;
		// Requiring the same runtime class keeps an IFXIdent32 and an IFXIdent64 unequal even when
		// both print as "5".
		if( getClass() != obj.getClass() )
			return false;
		
		final IFXIdent other = (IFXIdent)obj;
		if( !getIdentifier().equals( other.getIdentifier() ) )
			return false;
		
		return true;
	}

	@Override
	public String toString()
	{
		return getIdentifier();
	}
	
	public int getType() 
	{
		return IFXIdent.TYPE_STRING;
	}

}
