package com.pelmeria.android.ifxcore;

/**
 * Interface to define to write IFX values
 */
public interface IFXWriter
{
	/**
	 * Every method declares IOException. String lengths below are counted in bytes, not chars, so
	 * when the encoding uses several bytes for one char the prefix exceeds length(). Array methods
	 * choose the width of their length prefix through sizeRepresentationType.
	 */
	void write( byte[] buffer ) throws java.io.IOException;
	
	/**
	 * Plain overloads have no way to express null; a field that may be null needs the boxed
	 * overload with employsNullRepresentation.
	 */
	void writeByte( byte value ) throws java.io.IOException;
	
	void writeByte( java.lang.Byte value, boolean employsNullRepresentation ) throws java.io.IOException;

	/**
	 * Unsigned values arrive in the next wider Java type: an unsigned byte spans 0..255, which a
	 * Java byte (-128..127) cannot hold. Likewise an unsigned short is passed as an int for
	 * 0..65535, and an unsigned int as a long for 0..4294967295.
	 */
	void writeUnsignedByte( java.lang.Integer value, boolean employsNullRepresentation ) throws java.io.IOException;

	void writeUnsignedByte( int value ) throws java.io.IOException;

	void writeBoolean( java.lang.Boolean value, boolean employsNullRepresentation ) throws java.io.IOException;
	
	void writeBoolean( boolean value ) throws java.io.IOException;

	/**
	 * Stream widths per the notes below: short 16 bits, int24 24 bits, int 32 bits, long 64 bits.
	 * An int24 field has 2^24 = 16777216 distinct values, so not every int fits in it.
	 */
	void writeShort( short value ) throws java.io.IOException;
	
	void writeShort( java.lang.Short value, boolean employsNullRepresentation ) throws java.io.IOException;

	/**
	 * Writes this value as an unsigned short to the stream
	 * A short is encoded as a 16 bits integer in the stream.
	 * 
	 * @param value
	 * @throws java.io.IOException
	 */
	void writeUnsignedShort( java.lang.Integer value, boolean employsNullRepresentation ) throws java.io.IOException;

	/**
	 * Writes this value as an unsigned short to the stream
	 * A short is encoded as a 16 bits integer in the stream.
	 * 
	 * @param value
	 * @throws java.io.IOException
	 */
	void writeUnsignedShort( int value ) throws java.io.IOException;

	/**
	 * Writes this value as an integer to the stream
	 * An integer is encoded as a 32 bits integer in the stream.
	 * 
	 * @param value
	 * @throws java.io.IOException
	 */
	void writeInt( java.lang.Integer value, boolean employsNullRepresentation ) throws java.io.IOException;

	/**
	 * Writes this value as an integer to the stream
	 * An integer is encoded as a 32 bits integer in the stream.
	 * 
	 * @param value
	 * @throws java.io.IOException
	 */
	void writeInt( int value ) throws java.io.IOException;

	/**
	 * Writes this value as an integer to the stream
	 * An integer is encoded as a 24 bits integer in the stream.
	 * 
	 * @param value
	 * @throws java.io.IOException
	 */
	void writeInt24( int value ) throws java.io.IOException;

	/**
	 * Writes this value as an integer to the stream
	 * An integer is encoded as a 24 bits integer in the stream.
	 * 
	 * @param value
	 * @throws java.io.IOException
	 */
	void writeInt24( java.lang.Integer value, boolean employsNullRepresentation ) throws java.io.IOException;

	/**
	 * Writes this value as an unsigned integer to the stream
	 * An integer is encoded as a 32 bits integer in the stream.
	 * 
	 * @param value
	 * @throws java.io.IOException
	 */
	void writeUnsignedInt( java.lang.Long value, boolean employsNullRepresentation ) throws java.io.IOException;

	/**
	 * Writes this value as an unsigned integer to the stream
	 * An integer is encoded as a 32 bits integer in the stream.
	 * 
	 * @param value
	 * @throws java.io.IOException
	 */
	void writeUnsignedInt( long value ) throws java.io.IOException;

	/**
	 * Writes this value as an long to the stream
	 * An long is encoded as a 64 bits long in the stream.
	 * 
	 * @param value
	 * @throws java.io.IOException
	 */
	void writeLong( java.lang.Long value, boolean employsNullRepresentation ) throws java.io.IOException;

	void writeLong( long value ) throws java.io.IOException;

	/**
	 * Writes a float from a float value
	 * 
	 * @param value
	 * @param employsNullRepresentation
	 * @throws java.io.IOException
	 */
	void writeFloat( java.lang.Float value, boolean employsNullRepresentation ) throws java.io.IOException;

	void writeFloat( float value ) throws java.io.IOException;

	/**
	 * Writes this value as an double to the stream
	 * A double is encode as the ieee 32 binary representation
	 * 
	 * @param value
	 * @throws java.io.IOException
	 */
	void writeDouble( java.lang.Double value, boolean employsNullRepresentation ) throws java.io.IOException;

	/**
	 * Writes this value as an double to the stream
	 * A double is encode as the ieee 32 binary representation
	 * 
	 * @param value
	 * @throws java.io.IOException
	 */
	void writeDouble( double value ) throws java.io.IOException;

	/**
	 * Writes this value as an string to the stream
	 * A string is encoded using a short to specify the length of the string (in bytes)
	 * and the array of chars behind
	 * 
	 * @param value
	 * @throws java.io.IOException
	 */
	void writeShortString( java.lang.String value, boolean employsNullRepresentation ) throws java.io.IOException;

	/**
	 * Writes this value as an string to the stream
	 * A string is encoded using a char array specifying the string (in bytes)
	 * 
	 * @param value
	 * @throws java.io.IOException
	 */
	void writeString( java.lang.String value, boolean employsNullRepresentation ) throws java.io.IOException;

	/**
	 * Writes this value to the stream
	 * A string is encoded using a integer to specify the length of the string
	 * and the array of chars behind
	 * 
	 * @param value
	 * @throws java.io.IOException
	 */
	void writeLongString( java.lang.String value, boolean employsNullRepresentation ) throws java.io.IOException;

	
	/**
	 * Writes the date to the stream
	 * The date is encoded as an integer following the convention
	 * 
	 * @param date
	 * @throws java.io.IOException
	 */
	void writeDate( java.util.Date date, boolean employsNullRepresentation ) throws java.io.IOException;

	/**
	 * Writes the array. The length takes as much bytes as the type specified. This value can be of:
	 * <li>IFXConstants.BYTE_TYPE: the array length is assumed to know at compile time
	 * <li>IFXConstants.SHORT_TYPE: a short value is wrote before the sequence of bool values
	 * <li>IFXConstants.INT_TYPE: an int value is wrote before the sequence of byte values
	 * 
	 * @param sizeRepresentationType
	 * @param nullRepresentation
	 * @throws java.io.IOException
	 */
	void writeByteArray( byte[] value, short sizeRepresentationType, boolean nullRepresentation ) throws java.io.IOException;

	/**
	 * Writes the array. The length takes as much bytes as the type specified. This value can be of:
	 * <li>IFXConstants.BYTE_TYPE: the array length is assumed to know at compile time
	 * <li>IFXConstants.SHORT_TYPE: a short value is wrote before the sequence of bool values
	 * <li>IFXConstants.INT_TYPE: an int value is wrote before the sequence of short values
	 * 
	 * @param sizeRepresentationType
	 * @param nullRepresentation
	 * @throws java.io.IOException
	 */
	void writeIntArray( int[] value, short sizeRepresentationType, boolean nullRepresentation ) throws java.io.IOException;

	/**
	 * Writes this value as an array of boolean values to the stream.
	 * Refer to the writeArray method for further info
	 * 
	 * @param value
	 * @throws java.io.IOException
	 */
	void writeBooleanArray( boolean[] value, short sizeRepresentationType, boolean nullRepresentation  ) throws java.io.IOException;

	/**
	 * Writes this value as an array of string values to the stream.
	 * This array does not have a packing-sequence in head.
	 * 
	 * @param value
	 * @throws java.io.IOException
	 */
	void writeShortStringArray( java.lang.String[] value, short sizeRepresentationType, boolean nullRepresentation ) throws java.io.IOException;

}
