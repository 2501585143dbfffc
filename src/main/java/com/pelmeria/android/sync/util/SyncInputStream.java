package com.pelmeria.android.sync.util;

import com.pelmeria.android.sync.model.FieldLength;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

public class SyncInputStream {
    /**
     * The charset name of the UTF-8 character set.
     */
    private static final String charsetName = "UTF-8";

    /**
     * The UTF-8 character set.
     */
    public static final Charset utf8 = Charset.forName("utf-8");

    /**
     * The current position in the buffer.
     */
    protected int position;

    /**
     * The buffer or <code>null</code>.
     */
    protected byte[] buffer;

    /**
     * Creates a new instance of the input stream without a buffer.
     */
    public SyncInputStream() {

    }

    public SyncInputStream(final byte[] buffer) {
        setBuffer(buffer);
    }

    /**
     * Reads a byte array from the stream.
     *
     * @param optional <code>true</code> the byte array is optional
     * @return the byte array or <code>null</code> only if the byte array is optional and the flag is not set
     */
    public byte[] readBlob(final boolean optional) {
        return readOptional(optional) ? readByteArray(readInt()) : null;
    }

    /**
     * Reads a boolean from the stream. A non-zero byte means <code>true</code>, a zero byte means <code>false</code>.
     *
     * @return <code>true</code> if the byte is not zero, otherwise <code>false</code>.
     */
    public boolean readBoolean() {
        return readByte() != 0;
    }

    /**
     * Reads a Boolean from the buffer. A non-zero byte means <code>true</code>, a zero byte means <code>false</code>.
     *
     * @param optional <code>true</code> the Boolean is optional
     * @return the Boolean or <code>null</code>
     */
    public Boolean readBoolean(final boolean optional) {
        return readOptional(optional) ? Boolean.valueOf(readBoolean()) : null;
    }

    /**
     * Reads a byte from the stream.
     *
     * @return the byte
     */
    public byte readByte() {
        if (position >= buffer.length) {
            throw new IndexOutOfBoundsException("Cannot read over the end of the buffer.");
        }
        return buffer[position++];
    }

    /**
     * Reads a byte from the stream.
     *
     * @param optional <code>true</code> the byte is optional
     * @return the byte or <code>null</code>
     */
    public Byte readByte(final boolean optional) {
        return readOptional(optional) ? Byte.valueOf(readByte()) : null;
    }

    /**
     * Reads the given number of bytes from the input stream. The bytes length must not exceed the buffers length.
     *
     * @param size the number of bytes to read
     * @return the byte array
     */
    public byte[] readByteArray(final int size) {
        if (size < 0) {
            throw new IllegalArgumentException("The size is negative.");
        }

        final byte[] bytes = new byte[size];
        for (int i = 0; i < size; i++) {
            bytes[i] = readByte();
        }
        return bytes;
    }

    /**
     * Reads a byte array with the given number of bytes from the input stream.
     *
     * @param size     the number of bytes to read
     * @param optional <code>true</code> the byte array is optional
     * @return the byte array
     */
    public byte[] readByteArray(final int size, final boolean optional) {
        return readOptional(optional) ? readByteArray(size) : null;
    }

    /**
     * Reads a unsigned byte from the stream.
     *
     * @return the unsigned byte
     */
    public short readUnsignedByte() {
        return (short) (readByte() & 0xff);
    }

    /**
     * Reads a character from the stream.
     *
     * @return the character
     */
    public char readChar() {
        return (char) ((readByte() & 0xff) | (char) (readByte() << 8));
    }

    /**
     * Reads a character from the stream.
     *
     * @param optional <code>true</code> the char is optional
     * @return the character or <code>null</code>
     */
    public Character readChar(final boolean optional) {
        return readOptional(optional) ? Character.valueOf(readChar()) : null;
    }

    /**
     * Reads a Double from the stream.
     *
     * @return the Double
     */
    public double readDouble() {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * Reads a Double from the stream.
     *
     * @param optional <code>true</code> the Double is optional
     * @return the Double or <code>null</code>
     */
    public Double readDouble(final boolean optional) {
        return readOptional(optional) ? Double.valueOf(readDouble()) : null;
    }

    /**
     * Reads a enum value from a byte represented index from the stream. The index is used to identify the correct value in the given values array.
     *
     * @param values the enum values
     * @return the enum value
     */
    public Enum<?> readEnum(final Enum<?>[] values) {
        if (values == null) {
            throw new IllegalArgumentException("The values must not be null.");
        }
        return values[readByte() & 0xFF];
    }

    /**
     * Reads a enum value from a byte represented index from the stream. The index is used to identify the correct value in the given values array.
     *
     * @param values   the enum values
     * @param optional <code>true</code> the enum value is optional
     * @return the enum value or <code>null</code>
     */
    public Enum<?> readEnum(final Enum<?>[] values, final boolean optional) {
        return readOptional(optional) ? values[readByte() & 0xFF] : null;
    }

    /**
     * Reads a float from the stream.
     *
     * @return the float
     */
    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    /**
     * Reads a Float from the stream.
     *
     * @param optional <code>true</code> the float is optional
     * @return the float or <code>null</code>
     */
    public Float readFloat(final boolean optional) {
        return readOptional(optional) ? Float.valueOf(readFloat()) : null;
    }

    /**
     * Reads a integer from the stream.
     *
     * @return the integer
     */
    public int readInt() {
        return readChar() | (readChar() << 16);
    }

    /**
     * Reads a Integer from the stream.
     *
     * @param optional <code>true</code> the integer is optional
     * @return the integer or <code>null</code>
     */
    public Integer readInt(final boolean optional) {
        return readOptional(optional) ? Integer.valueOf(readInt()) : null;
    }

    /**
     * Reads a long value from the stream.
     *
     * @return the long value
     */
    public long readLong() {
        return (readInt() & 0xffffffffL) | ((readInt() & 0xffffffffL) << 32);
    }

    /**
     * Reads a Long from the stream.
     *
     * @param optional <code>true</code> the long is optional
     * @return the long or <code>null</code>
     */
    public Long readLong(final boolean optional) {
        return readOptional(optional) ? Long.valueOf(readLong()) : null;
    }

    /**
     * Checks if if an optional value is present. If the given field is optional then the first byte is read as a flag if the next value is set or not. If the flag is
     * zero, then the following value is not set but if the flag is not zero, the following value is set.
     *
     * @param optional <code>true</code> the field is optional, <code>false</code> the field is required
     * @return <code>true</code> if the following value present, otherwise <code>false</code>
     */
    public boolean readOptional(final boolean optional) {
        return optional ? readBoolean() : true;
    }

    /**
     * Reads a short value from the stream.
     *
     * @return the short value
     */
    public short readShort() {
        return (short) readChar();
    }

    /**
     * Reads a Short from the stream.
     *
     * @param optional <code>true</code> the short is optional
     * @return the short or <code>null</code>
     */
    public Short readShort(final boolean optional) {
        return readOptional(optional) ? Short.valueOf(readShort()) : null;
    }

    /**
     * Reads a UTF-8 encoded string from the buffer.
     *
     * @param length   the field length used to read the byte length of the string
     * @param optional <code>true</code> the string is optional
     * @return the string or <code>null</code>
     */
    public String readString(final FieldLength length, final boolean optional) {
        String string = null;
        if (readOptional(optional)) {
            final byte[] bytes = readByteArray(length.readFieldLength(this), false);
            try {
                string = new String(bytes, charsetName);
            } catch (final UnsupportedEncodingException e) {
                string = new String(bytes);
            }
        }
        return string;
    }

    /**
     * Checks whether there are no more values in the buffer or not.
     *
     * @return <code>true</code> there are no more values in the buffer, otherwise <code>false</code>.
     */
    public boolean isEOF() {
        return position == buffer.length;
    }

    /**
     * Sets the buffer for the stream. Enables reusing the stream.
     *
     * @param buffer the byte array with data
     */
    public void setBuffer(final byte[] buffer) {
        if (buffer == null) {
            throw new IllegalArgumentException("The buffer must not be null.");
        }

        this.buffer = buffer;
        this.position = 0;
    }

    /**
     * Returns the current byte position.
     *
     * @return the position
     */
    public int getPosition() {
        return position;
    }

    /**
     * Returns the current buffer or <code>null</code>.
     *
     * @return the buffer
     */
    public byte[] getBuffer() {
        return buffer;
    }

}
