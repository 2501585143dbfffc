/*
 * Identifier holding a 32-bit int, with its string form derived on demand; equality and hashing
 * use only the int.
 */
package com.pelmeria.android.ifxcore.identifier;

public class IFXIdent32 extends IFXIdent	
{
	protected int _id32;	

	public IFXIdent32( String identifier )
	{
		super();
		// Integer.parseInt throws NumberFormatException for non-numeric text; "007" is accepted as
		// 7 and keeps its original string.
		_id32 = Integer.parseInt( identifier );
		_identifier = identifier;
	}
	
	public IFXIdent32( int id32 )
	{
		super();
		_id32 = id32;
	}
	
	@Override
	public String getIdentifier() 
	{
		if( _identifier == null )
		{
			_identifier = String.valueOf( _id32 );
		}
		
		return _identifier;
	}
	
	public int getId32()
	{
		return _id32;
	}
	
	@Override
	public int hashCode() 
	{
		final int PRIME = 31;
		int result = 0;
		// For id 5 this gives 31 + 5 = 36.
		result = PRIME + _id32;
		
		return result;
	}

	@Override
	public boolean equals(Object obj) 
	{
		if( this == obj )
			return true;
		if( obj == null )
			return false;
		if( getClass() != obj.getClass() )
			return false;
		
		final IFXIdent32 other = (IFXIdent32)obj;
	    if( this._id32 != other._id32 )
	      return false;
	    
		return true;
	}
	
	@Override
	public int getType() 
	{
		return IFXIdent.TYPE_INT32;
	}

}
