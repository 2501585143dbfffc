/*
 * Identifier pairing a string with a URL. The string is returned exactly as passed in, and
 * equality and hashing cover both the string and the URL.
 */
package com.pelmeria.android.ifxcore.identifier;

public class IFXIdentExternal extends IFXIdent	
{
	protected String _url;

	public IFXIdentExternal( String identifier, String url ) 
	{
		super( identifier );
		_url = url;
	}
	
	@Override
	public String getIdentifier() 
	{
		return  _identifier;
	}
	
	public String getUrl()
	{
		return _url;
	}
	
	@Override
	public int hashCode() 
	{
		final int PRIME = 31;
		int result = super.hashCode();
		// A null URL contributes 0, and equals treats two null URLs as equal, so such identifiers
		// match on the string alone.
		result = PRIME * result + ((_url == null) ? 0 : _url.hashCode() );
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
		    
		final IFXIdentExternal other = ( IFXIdentExternal )obj;
		if( _url == null )
		{
			if( other._url != null )
				return false;
		}
		else if( ! _url.equals( other._url ) )
			return false;
		
		return true;
	}

	@Override
	public int getType() 
	{
		return IFXIdent.TYPE_EXTERNAL;
	}

}
