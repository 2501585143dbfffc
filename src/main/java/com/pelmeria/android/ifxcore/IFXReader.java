/*
 * Source of the primitive, string, date and array values used by deserialization, read one after
 * another from an underlying source. Each call consumes the next value, so values must be read in
 * the order they were written. The overloads taking hasNullEntries return wrapper types or
 * objects, which, unlike the primitive forms, can carry null.
 */
package com.pelmeria.android.ifxcore;

import java.io.IOException;
import java.util.Date;

public interface IFXReader {

  /**
   * 1-byte signed value.
   */
  byte readByte() throws IOException;

  /**
   * 1-byte unsigned value.
   */
  int readUnsignedByte() throws IOException;

  /**
   * 2-byte signed value.
   */
  short readShort() throws IOException;

  /**
   * 2-byte unsigned value.
   */
  int readUnsignedShort() throws IOException;

  /**
   * 4-byte signed value.
   */
  int readInt() throws IOException;

  /**
   * 4-byte unsigned value.
   */
  long readUnsignedInt() throws IOException;

  /**
   * 8-byte signed value.
   */
  long readLong() throws IOException;

  float readFloat() throws IOException;

  double readDouble() throws IOException;

  boolean readBoolean() throws IOException;

  /**
   * 24-bit value.
   */
  int readInt24() throws IOException;

  String readString(boolean hasNullEntries) throws IOException;

  Date readDate(boolean hasNullEntries) throws IOException;

  /**
   * Sequentially read the next bytes into the given byte array; return number
   * of bytes read.
   */
  int read(byte[] theData) throws IOException;

  /**
   * Wrapper counterparts of the primitive reads above; unsigned variants widen so the full range
   * fits, e.g. an unsigned byte of 255 needs Integer.
   */
  Integer readUnsignedByte(boolean hasNullEntries) throws IOException;

  Integer readUnsignedShort(boolean hasNullEntries) throws IOException;

  /**
   * Long because a 4-byte unsigned value reaches 4294967295, beyond the int range.
   */
  Long readUnsignedInt(boolean hasNullEntries) throws IOException;

  Boolean readBoolean(boolean hasNullEntries) throws IOException;

  Byte readByte(boolean hasNullEntries) throws IOException;

  Short readShort(boolean hasNullEntries) throws IOException;

  Integer readInt24(boolean hasNullEntries) throws IOException;

  Integer readInt(boolean hasNullEntries) throws IOException;

  Long readLong(boolean hasNullEntries) throws IOException;

  String readShortString(boolean hasNullEntries) throws IOException;

  String readLongString(boolean hasNullEntries) throws IOException;

  Float readFloat(boolean hasNullEntries) throws IOException;

  Double readDouble(boolean hasNullEntries) throws IOException;

  /**
   * IFXLengthType.readArrayLength maps its ONE_BYTE, TWO_BYTES and FOUR_BYTES constants onto
   * readUnsignedByte, readUnsignedShort and readInt of this interface.
   */
  boolean[] readBooleanArray(final short lengthType, boolean hasNullEntries)
      throws IOException;

  byte[] readByteArray(final short lengthType, boolean hasNullEntries)
      throws IOException;

  int[] readIntArray(final short lengthType, boolean hasNullEntries)
      throws IOException;

  String[] readShortStringArray(final short lengthType, boolean hasNullEntries)
      throws IOException;
  
}
