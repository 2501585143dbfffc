/*
 * Identifier holding a 64-bit long, with its decimal string derived on demand. Two instances are
 * equal only with the same class, the same identifier string and the same long.
 */
package com.pelmeria.android.ifxcore.identifier;

public class IFXIdent64 extends IFXIdent	
{
	protected long _id64;	

	public IFXIdent64( String identifier )
	{
		super();
		_id64 = Long.parseLong( identifier );
		_identifier = identifier;
	}
	
	public IFXIdent64( long id64 )
	{
		super();
		_id64 = id64;
	}
	
	@Override
	public String getIdentifier() 
	{
		if( _identifier == null )
		{
			_identifier = String.valueOf( _id64 );
		}
		
		return _identifier;
	}
	
	public long getId64()
	{
		return _id64;
	}
	
	@Override
	public int hashCode() 
	{
		final int PRIME = 31;
		int result = super.hashCode();
		// Folds the long into an int by XOR of its high and low 32 bits, then mixes that with the
		// string-based hash from the base class.
		result = PRIME * result + ( int )( _id64 ^ ( _id64 >>> 32 ) );
		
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
		    
		final IFXIdent64 other = (IFXIdent64)obj;
		if( this._id64!= other._id64 )
			return false;
		
		return true;
	}
	
	@Override
	public int getType() 
	{
		return IFXIdent.TYPE_INT64;
	}

}
