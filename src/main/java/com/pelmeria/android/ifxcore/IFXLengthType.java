package com.pelmeria.android.ifxcore;

import java.io.IOException;

/**
 * Maps a length type to the width of an array's length prefix. Reads and writes must use the same
 * type, or the stream falls out of step.
 */
public class IFXLengthType {

  /** Constant for array length represented as single byte */
  public static final  short ONE_BYTE = 0;

  /** Constant for array length represented as 2-bytes */
  public static final  short TWO_BYTES = 1;

  /** Constant for array length represented as 4-bytes */
  public static final  short FOUR_BYTES = 2;

  /**
   * Reads the array length of an array based on the given 'type'.
   *
   * @param in the {@link IFXReader} to read from
   * @param type the length type
   * @return the array length
   *
   * @throws IOException
   * @throws IllegalArgumentException if the length type is not supported
   */
  public static int readArrayLength(IFXReader in, short type) throws IOException {
    switch (type) {
    case ONE_BYTE:
      return in.readUnsignedByte();
    case TWO_BYTES:
      return in.readUnsignedShort();
    case FOUR_BYTES:
      // Read as a signed 4-byte int, unlike the unsigned one- and two-byte forms.
      return in.readInt();
    default:
      throw new IllegalArgumentException("invalid length type for array: "
          + type);
    }
  }

  /**
   * Writes the array length of an array based on the given 'type'.
   *
   * @param out the {@link IFXWriter} to write to
   * @param type the length type
   * @param length the array length to write
   *
   * @throws IOException
   * @throws IllegalArgumentException if the length type is not supported
   */
  public static void writeArrayLength(IFXWriter out, short type, int length)
      throws IOException {
    // Length is not range-checked here. ONE_BYTE holds 0..255 and TWO_BYTES 0..65535.
    switch (type) {
    case ONE_BYTE:
      out.writeUnsignedByte(length);
      break;
    case TWO_BYTES:
      out.writeUnsignedShort(length);
      break;
    case FOUR_BYTES:
      out.writeInt(length);
      break;
    default:
      throw new IllegalArgumentException("invalid length type for array: "
          + type);
    }
  }
}
