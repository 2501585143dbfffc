/*
 * Serializes values into a growable in-memory byte array in little-endian order. Every primitive
 * writer ends in writeByte: a char is two bytes with the low byte first, an int is two chars, a
 * long is two ints, and floats and doubles are written as their raw bit patterns. Boxed, array,
 * list, blob and string writers first call writeOptional, which writes a one-byte presence flag
 * for optional fields, and element counts go through write(int, FieldLength). mark reserves zero
 * bytes and pushes a Mark onto a stack, and writeMark later pops the newest one and patches those
 * bytes in place, so marks must be closed in the reverse order they were opened.
 */
package com.pelmeria.android.sync.util;

import com.pelmeria.android.sync.model.FieldLength;

import java.io.UnsupportedEncodingException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class SyncOutputStream {

    /**
     * Encoding used by getBytes; if the platform lacks it, the default charset is used instead.
     */
    private static final String charsetName = "UTF-8";

    private byte[] buffer;

    /**
     * Number of bytes written so far, which is also the next write position returned by
     * getPosition.
     */
    private int size;

    private ArrayList<Mark> marks;

    public SyncOutputStream() {
        this(1024);
    }

    /**
     * The argument is only the initial capacity; the size field stays 0. Zero is allowed, and the
     * first write then grows the array to one byte.
     */
    public SyncOutputStream(int size) {
        if (size < 0) {
            throw new IllegalArgumentException("The initial size must not be negative.");
        }

        buffer = new byte[size];

        marks = new ArrayList<Mark>();
    }

    /**
     * Records the current position and the reserved length, then writes that many zero bytes so
     * that later data lands after the placeholder. It must be matched by a writeMark of the same
     * size: 1 for a byte or boolean, 4 for an int or a position.
     */
    public void mark(int size) {
        if (size < 1) {
            throw new IllegalArgumentException("The space must be larger than zero.");
        }

        Mark mark = new Mark(this.size, size);

        marks.add(mark);

        for (int i = 0; i < size; i++) {
            writeByte((byte)0);
        }
    }

    public void write(SyncWriteable value, SyncContext context) {
        if (value == null) {
            throw new IllegalArgumentException("The value must not be null.");
        }

        value.write(this, context);
    }

    /**
     * Writes value in the width named by length after exceedsLength has checked it. ONE and
     * ONE_SIGNED both emit one byte, and TWO and TWO_SIGNED emit the same two bytes because
     * writeShort delegates to writeChar; any other FieldLength throws.
     */
    public void write(int value, FieldLength length) {
        length.exceedsLength(value, true);

        switch (length) {
            case ONE: {
                writeByte((byte)value);
                break;
            }
            case TWO: {
                writeChar((char)value);
                break;
            }
            case TWO_SIGNED: {
                writeShort((short)value);
                break;
            }
            case FOUR_SIGNED: {
                writeInt(value);
                break;
            }
            case ONE_SIGNED: {
                writeByte((byte)value);
                break;
            }
            default: {
                throw new IllegalArgumentException("Unexpected FieldLength.");
            }
        }
    }

    public void write(SyncWriteable value, SyncContext context, boolean isOptional) {
        if (writeOptional(value, isOptional)) {
            write(value, context);
        }
    }

    public void write(Integer value, FieldLength length, boolean isOptional) {
        if (writeOptional(value, isOptional)) {
            write(value, length);
        }
    }

    /**
     * Layout: an optional presence byte, the element count in length, then each element, each
     * preceded by its own presence byte when isElementOptional is set. Without that flag, a null
     * element fails with NullPointerException when write is called on it.
     */
    public void writeArray(SyncWriteable[] array, FieldLength length, SyncContext context, boolean isOptional, boolean isElementOptional) {
        if (writeOptional(array, isOptional)) {
            write(array.length, length);

            for (SyncWriteable item : array) {
                if (isElementOptional) {
                    if (writeOptional(item, true)) {
                        item.write(this, context);
                    }
                }
                else {
                    item.write(this, context);
                }
            }
        }
    }

    /**
     * Unlike arrays and strings, the length prefix here is always a four-byte int, whatever the
     * field widths elsewhere.
     */
    public void writeBlob(byte[] value, boolean isOptional) {
        if (writeOptional(value, isOptional)) {
            writeInt(value.length);

            writeByteArray(value);
        }
    }

    public void writeBoolean(boolean value) {
        writeByte(value ? (byte)1 : (byte)0);
    }

    public void writeBoolean(boolean value, int index) {
        writeByte(value ? (byte)1 : (byte)0, index);
    }

    public void writeBoolean(Boolean value, boolean isOptional) {
        if (writeOptional(value, isOptional)) {
            writeBoolean(value.booleanValue());
        }
    }

    /**
     * Grows to double the capacity or to exactly the needed size, whichever is larger, so a
     * zero-capacity buffer still grows to 1, then 2, 4 and 8. Example: a full 1024-byte buffer
     * becomes 2048 bytes on the next byte.
     */
    public void writeByte(byte value) {
        int newSize = size + 1;

        if (newSize > buffer.length) {
            buffer = SyncOutputStream.copyOf(buffer, Math.max(buffer.length << 1, newSize));
        }

        buffer[size] = value;

        size = newSize;
    }

    public void writeByte(Byte value, boolean isOptional) {
        if (writeOptional(value, isOptional)) {
            writeByte(value.byteValue());
        }
    }

    public void writeByteArray(byte[] value) {
        if (value == null) {
            throw new IllegalArgumentException("The value must not be null.");
        }

        for (byte item : value) {
            writeByte(item);
        }
    }

    public void writeByteArray(byte[] value, boolean isOptional) {
        if (writeOptional(value, isOptional)) {
            writeByteArray(value);
        }
    }

    public void writeChar(char value) {
        writeByte((byte)(value >>> 0x00));
        writeByte((byte)(value >>> 0x08));
    }

    public void writeChar(Character value, boolean isOptional) {
        if (writeOptional(value, isOptional)) {
            writeChar(value.charValue());
        }
    }

    public void writeDouble(double value) {
        writeLong(Double.doubleToLongBits(value));
    }

    public void writeDouble(Double value, boolean isOptional) {
        if (writeOptional(value, isOptional)) {
            writeDouble(value.doubleValue());
        }
    }

    /**
     * Stores only the low eight bits of the ordinal, so ordinal 256 is written the same as ordinal
     * 0.
     */
    public void writeEnum(Enum<?> value) {
        if (value == null) {
            throw new IllegalArgumentException("The value must not be null.");
        }

        writeByte((byte)(value.ordinal() & 0xFF));
    }

    public void writeEnum(Enum<?> value, boolean isOptional) {
        if (writeOptional(value, isOptional)) {
            writeEnum(value);
        }
    }

    public void writeFloat(float value) {
        writeInt(Float.floatToIntBits(value));
    }

    public void writeFloat(Float value, boolean isOptional) {
        if (writeOptional(value, isOptional)) {
            writeFloat(value.floatValue());
        }
    }

    /**
     * Same layout as writeArray with four-byte floats; a null element without isElementOptional
     * throws NullPointerException on unboxing.
     */
    public void writeFloatArray(Float[] array, FieldLength length, boolean isOptional, boolean isElementOptional) {
        if (writeOptional(array, isOptional)) {
            write(array.length, length);

            for (Float item : array) {
                if (isElementOptional) {
                    if (writeOptional(item, true)) {
                        writeFloat(item.floatValue());
                    }
                }
                else {
                    writeFloat(item.floatValue());
                }
            }
        }
    }

    public void writeIntArray(Integer[] array, FieldLength length, boolean isOptional, boolean isElementOptional) {
        if (writeOptional(array, isOptional)) {
            write(array.length, length);

            for (Integer item : array) {
                if (isElementOptional) {
                    if (writeOptional(item, true)) {
                        writeInt(item.intValue());
                    }
                }
                else {
                    writeInt(item.intValue());
                }
            }
        }
    }

    /**
     * Little-endian: 0x12345678 is written as 0x78, 0x56, 0x34, 0x12.
     */
    public void writeInt(int value) {
        writeChar((char)value);
        writeChar((char)(value >>> 0x10));
    }

    public void writeInt(Integer value, boolean isOptional) {
        if (writeOptional(value, isOptional)) {
            writeInt(value.intValue());
        }
    }

    public void writeIntArray(int[] array, FieldLength length, boolean isOptional) {
        if (writeOptional(array, isOptional)) {
            write(array.length, length);

            for (int item : array) {
                writeInt(item);
            }
        }
    }

    public void writeList(List<? extends SyncWriteable> list, FieldLength countFieldLength, SyncContext context, boolean isListOptional, boolean isElementOptional) {
        if (writeOptional(list, isListOptional)) {
            write(list.size(), countFieldLength);

            for (SyncWriteable item : list) {
                if (isElementOptional) {
                    if (writeOptional(item, true)) {
                        item.write(this, context);
                    }
                }
                else {
                    item.write(this, context);
                }
            }
        }
    }

    public void writeLong(long value) {
        writeInt((int)value);
        writeInt((int)(value >>> 0x20));
    }

    public void writeLong(Long value, boolean isOptional) {
        if (writeOptional(value, isOptional)) {
            writeLong(value.longValue());
        }
    }

    /**
     * Closes the newest mark, which must be four bytes long, with the number of bytes written
     * after it. Example: mark(4) at position 10 leaves size 14; after 20 more bytes size is 34,
     * and 34 - 10 - 4 = 20 is stored. The mark is removed before the size check, so a mismatch
     * also discards it; with no open mark, remove(-1) throws IndexOutOfBoundsException.
     */
    public void writeMark() {
        Mark mark = marks.remove(marks.size() - 1);

        if (mark.getSize() != 4) {
            throw new IllegalStateException("The current mark has not the size of an Integer.");
        }

        writePosition(mark.getPosition(), size);
    }

    public void writeMark(boolean value) {
        writeMark(value ? (byte)1 : (byte)0);
    }

    public void writeMark(byte value) {
        Mark mark = marks.remove(marks.size() - 1);

        if (mark.getSize() != 1) {
            throw new IllegalStateException("The current mark has not the size of a Byte.");
        }

        writeByte(value, mark.getPosition());
    }

    public void writeMark(int value) {
        Mark mark = marks.remove(marks.size() - 1);

        if (mark.getSize() != 4) {
            throw new IllegalStateException("The current mark has not the size of an Integer.");
        }

        writeInt(value, mark.getPosition());
    }

    /**
     * Leaves the mark stack alone; subtracting 4 skips the length field itself, so the stored
     * value counts only the bytes after it.
     */
    public void writePosition(int markPosition, int position) {
        writeInt(position - markPosition - 4, markPosition);
    }

    /**
     * The cast keeps the 16-bit pattern, so -1 is written as 0xFF 0xFF, exactly as writeChar would
     * write it.
     */
    public void writeShort(short value) {
        writeChar((char)value);
    }

    public void writeShort(Short value, boolean isOptional) {
        if (writeOptional(value, isOptional)) {
            writeShort(value.shortValue());
        }
    }

    /**
     * Bytes come from FieldLength.getBytes; their count, not the character count, is written in
     * length before the raw bytes.
     */
    public void writeString(String value, FieldLength length, boolean isOptional) {
        if (writeOptional(value, isOptional)) {
            byte[] valueBuffer = length.getBytes(value);

            write(valueBuffer.length, length);

            writeByteArray(valueBuffer, false);
        }
    }

    /**
     * Returns a new array trimmed to size, so later writes do not change it.
     */
    public byte[] getBuffer() {
        byte[] newBuffer = new byte[size];
        System.arraycopy(buffer, 0, newBuffer, 0, size);

        return newBuffer;
    }

    /**
     * Null gives null. Otherwise the string is encoded as UTF-8 and rejected if the byte count
     * exceeds length.getLength(); "é" alone takes two bytes, so a one-byte limit throws.
     */
    public byte[] getBytes(String value, FieldLength length) {
        byte[] result;

        if (value == null) {
            result = null;
        }
        else {
            try {
                result = value.getBytes(charsetName);
            }
            catch (UnsupportedEncodingException ex) {
                result = value.getBytes();
            }

            int resultLength = result.length;
            int fieldLength = length.getLength();

            if (resultLength > fieldLength) {
                String message = MessageFormat.format("The UTF-8 length {0} of the String {1} is longer than the desired length {2}.", resultLength, value, fieldLength);

                throw new IllegalArgumentException(message);
            }
        }

        return result;
    }

    public int getPosition() {
        return size;
    }

    /**
     * Position must lie in 0..size: a position equal to size appends through the growing
     * writeByte, and smaller positions overwrite. A multi-byte patch near the end can therefore
     * partly overwrite and partly append.
     */
    private void writeByte(byte value, int position) {
        if (position < 0) {
            throw new IllegalArgumentException("The position is negative.");
        }

        if (position > size) {
            throw new IllegalArgumentException("The position is larger than the current buffer size.");
        }

        if (position == size) {
            writeByte(value);
        }
        else {
            buffer[position] = value;
        }
    }

    private void writeChar(char value, int position) {
        writeByte((byte)(value >>> 0x00), position);
        writeByte((byte)(value >>> 0x08), position + 1);
    }

    private void writeInt(int value, int position) {
        writeChar((char)value, position);
        writeChar((char)(value >>> 0x10), position + 2);
    }

    /**
     * An optional field costs one flag byte, 1 for present and 0 for absent, and callers write the
     * payload only when this returns true. A required field writes no flag, and a null value
     * throws.
     */
    private boolean writeOptional(Object value, boolean isOptional) {
        boolean isPresent = value != null;

        if (isOptional) {
            writeBoolean(isPresent);
        }
        else {
            if (!isPresent) {
                throw new IllegalArgumentException("The value is null and not optional");
            }
        }

        return isPresent;
    }
    
    /**
     * Copies min(old, new) bytes and leaves any extra positions zero, the same behaviour as
     * Arrays.copyOf.
     */
    public static byte[] copyOf(byte[] original, int newLength) {
        byte[] copy = new byte[newLength];
        
        System.arraycopy(original, 0, copy, 0, Math.min(original.length, newLength));
        return copy;
    }
    
}
