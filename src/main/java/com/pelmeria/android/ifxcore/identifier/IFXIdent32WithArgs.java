/*
 * Identifier made of an int plus string key-value arguments, with the text form
 * "<id>_<key>=<value>&...". Each side is derived lazily: built from text, it parses on the first
 * getArgs or getId32 call; built from parts, it renders on the first getIdentifier call.
 */
package com.pelmeria.android.ifxcore.identifier;

import java.util.Map;
import java.util.TreeMap;

public class IFXIdent32WithArgs extends IFXIdent	
{
	protected int _id32;	
	protected TreeMap<String, String> _args;
	protected boolean _isParsed;

	public IFXIdent32WithArgs( String identifier )
	{
		super();
		this._identifier = identifier;
		_isParsed = false;
	}
	
	// Parses "<id32>_<key>=<value>&<key>=<value>..." into _id32 and _args
	private void parseIdentifier()
	{
		String id_str = _identifier;
		int idx = id_str.indexOf( "_" );
		_id32 = Integer.parseInt( id_str.substring( 0, idx ) );
		_args = new TreeMap<String, String>();
		
		// Arguments are parsed only when text follows the underscore: "42_a=1&b=2" yields id 42
		// and {a=1, b=2}, while "42_" yields id 42 and an empty map.
		if( idx < id_str.length() - 1 )
		{
			String[] args = id_str.substring(idx + 1 ).split( "&" );
			
			for( int i=0; i < args.length; i++ )
			{
				String[] tmp = args[i].split( "=");
				_args.put( tmp[0], tmp[1] );
			}
		}
		_isParsed = true;
	}

	public IFXIdent32WithArgs( int id32, TreeMap<String, String> args )
	{
		super();
		_id32 = id32;
		_args = args;
		_isParsed = true;
	}
	
	@Override
	public String getIdentifier() 
	{
		if( _identifier == null )
		{
			StringBuilder strb = new StringBuilder();
			strb.append( _id32 );
			strb.append( "_" );
			
			// TreeMap iteration emits keys in sorted order, so id 7 with {y=2, x=1} renders as
			// "7_x=1&y=2"; with no arguments the result is "7_".
			if( ( _args != null ) && ( !_args.isEmpty() ) )
			{
				int count = 0;
				for( Map.Entry<String, String> i : _args.entrySet() )
				{
					if( count > 0 )
					{
						strb.append( "&" );
					}
					strb.append( i.getKey() );
					strb.append( "=" );
					strb.append( i.getValue() );
					++count;
				}
			}
			
			// Cached once; later edits to the map returned by getArgs do not change this string.
			_identifier = strb.toString();
		}
		
		return _identifier;
	}
	
	public TreeMap<String, String> getArgs()
	{
		if( !_isParsed )
		{
			parseIdentifier();
		}
		
		return _args;
	}
	
	public int getId32()
	{
		if( !_isParsed )
		{
			parseIdentifier();
		}
		
		return _id32;
	}

	@Override
	public int getType() 
	{		
		return IFXIdent.TYPE_INT32_ARGS;
	}

}
