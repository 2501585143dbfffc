package com.pelmeria.android.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Collection;

import org.kobjects.base64.Base64;

/**
 * Id Utilities
 */
public class IdUtil 
{
	private static final String HEXES = "0123456789ABCDEF";		

	/**
	 * Constructor is private - shouldn't be used
	 */
	private IdUtil()
	{
	}

	/**
	 * Convert byte array to Base64 string
	 * 
	 * @param a
	 * @return encoded string, or null if a is null.
	 */
	public static String byteArrayToBase64(byte[] a)
	{	
		return a != null ? Base64.encode(a) : null;
	}

	/**
	 * Convert Base64 string to byte array
	 * 
	 * @param a
	 * @return byte array, or null if a is null.
	 */
	public static byte[] base64ToByteArray(String a)
	{
		return a != null ? Base64.decode(a) : null;
	}

	/**
	 * This should be the only source to define the equality between two id's.
	 * 
	 * @param id1
	 * @param id2
	 * 
	 * @return true, if they are the same, false otherwise
	 */
	public static boolean isIdEqual(byte[] id1, byte[] id2) 
	{		
		// Compares contents, not references: two nulls are equal, and null never equals a non-null
		// array.
		return Arrays.equals(id1, id2);
	}

	/**
	 * Returns 'true' if the 'idCollection' contains the id 'id'.
	 * 
	 * @param idCollection
	 * @param id
	 * 
	 * @return true, if id is contained in idCollection
	 */
	public static boolean containsId(Collection<byte[]> idCollection, byte[] id)
	{
		// idCollection must not be null; an id matches by content, so a different array instance
		// with the same bytes counts.
		for (byte[] tempId : idCollection) 
		{
			if ( IdUtil.isIdEqual(tempId, id) == true )
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Converts a byte array of an id into a URLEncoded string that can be used for requests. 
	 *  
	 * @param byteArray 
	 * 
	 * @return URLEncoded string, empty if byteArray is null 
	 */
	public static String byteArrayToBase64UrlEncode(byte[] byteArray)
	{
		String tempUrlEncodedId = "";		
		if (byteArray != null)
		{
			tempUrlEncodedId = byteArrayToBase64(byteArray);
			if (tempUrlEncodedId == null)
			{
				tempUrlEncodedId = "";
			}
			try
			{
				// Base64 output may contain '+', '/' and '=', which must be percent-encoded to
				// survive in a request.
				tempUrlEncodedId = URLEncoder.encode(tempUrlEncodedId, "UTF-8");	
			}
			catch(UnsupportedEncodingException e)
			{
				tempUrlEncodedId = URLEncoder.encode(tempUrlEncodedId);
			}
		}
		return tempUrlEncodedId;
	}

	/**
	 * Function to convert a byte array to a human readable hex string,
	 * each byte followed by a space.
	 * 
	 * @param a
	 * @return string value of the byte array, or null if a is null
	 */
	public static String byteArrayToHexString(byte[] a)
	{
		String out = null;

		if( a != null ) {
			
			StringBuilder stb = new StringBuilder( a.length * 2 );

			for( byte b : a ) {
				// Masking before shifting drops the sign bits, so byte -1 (0xFF) gives nibbles 15
				// and 15, written "FF ".
				stb.append( HEXES.charAt( ( b & 0xF0 ) >> 4 ) );
				stb.append( HEXES.charAt( b & 0x0F ) );
				stb.append( ' ' );
			}

			out = stb.toString();
		}

		return( out );
	}

	/**
	 * Function to convert a byte array to a simple string.
	 * 
	 * @param a
	 * @return byte array to string, but only if a != null,
	 * otherwise null
	 */
	public static String byteArrayToString(byte[] a)
	{
		return a != null ? new String(a) : null;
	}

	public static int bytesToId(byte[] bytes)
	{
		if (bytes == null)
		{
			throw new IllegalArgumentException("parameter must not be null.");
		}

		if (bytes.length > 4)
		{
			throw new IllegalArgumentException("id byte array too long: " + bytes.length);
		}

		int id = 0;
		int byteOffset = 0;

		for (int i = 0; i < bytes.length; i++)
		{
			// Least significant byte first, masked against sign extension: {0x01, 0x02} gives
			// 0x0201 = 513. Four bytes with the last high bit set give a negative int.
			id += (bytes[i] & 0xFF) << byteOffset;
			byteOffset += 8;
		}

		return id;
	}

	/**
	 * This method generates a random non-negative id.
	 * 
	 * @return a random id as 4 bytes, least significant byte first
	 */
	public static byte[] generateRandomId()
	{
		// Math.random() is in [0, 1), so the result is 0 to Integer.MAX_VALUE - 1 and never
		// negative.
		int addressten = (int)(Math.random() * Integer.MAX_VALUE);
		
		return idToBytes(addressten);
	}

	public static byte[] longToBytes(long longValue) 
	{
		int bytelen = 8;
		byte[] bytes = new byte[bytelen];
		for (int i = 0; i < bytelen; i++) 
		{
			// Most significant byte first, the opposite order to idToBytes: 258 ends in bytes
			// 0x01, 0x02.
			bytes[bytelen - 1 - i] = (byte)(longValue & 255L);
			longValue >>= 8;
		}
		return bytes;
	}

	public static long bytesToLong(byte[] b)
	{
		long result = 0;

		// Reads at most 8 bytes, big-endian; a shorter array gives a smaller value, e.g. {0x01,
		// 0x02} gives 258. b must not be null.
		for (int i = 0; i < 8  && i < b.length; i++) 
		{
			result <<= 8;
			result += b[i] & 0xFF;
		}

		return result;
	}

	public static byte[] idToBytes(int id)
	{
		// Least significant byte first, the inverse of bytesToId. The cast keeps only the low 8
		// bits, so sign extension from >>24 doesn't matter.
		return new byte[]{(byte)((id & 0x000000FF)>>0),
				(byte)((id & 0x0000FF00)>>8),
				(byte)((id & 0x00FF0000)>>16),
				(byte)((id & 0xFF000000)>>24)
		};
	}
}
