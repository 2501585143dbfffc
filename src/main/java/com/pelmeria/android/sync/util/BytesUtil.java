/*
 * Static helpers that turn InputStreams into byte arrays, either of a fixed size or grown to
 * whatever the stream holds. Alongside them are boolean and byte versions of copyOf, copyOfRange
 * and fill. The size-based readers fill an array by repeated read calls. The open-ended readers
 * either copy through an output stream or keep regrowing an array. The getBytesFromInputStream
 * variants turn an IOException into a null result, so their callers must check for null.
 */
package com.pelmeria.android.sync.util;

import com.pelmeria.android.ifxcore.IFXSyncListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;

public class BytesUtil {
    /**
     * The 32768-byte chunk size used by readToEndOfStream. BUF_SIZE is 8192, used by copy and as
     * the starting buffer of getBytesFromInputStream.
     */
    public static final int BUF_SIZE_32 = 1 << 15;
    private static final int BUF_SIZE = 1 << 13;

    public static byte[] toByteArrayMethod1(InputStream source, int size) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocateDirect(size);
        ReadableByteChannel readableByteChannel = Channels.newChannel(source);
        readableByteChannel.read(buffer);
        readableByteChannel.close();
        return buffer.array();
    }

    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        copy(input, output);
        return output.toByteArray();
    }

    /**
     * Reads BUF_SIZE chunks until read returns -1 and returns the total moved as a long. Neither
     * stream is closed.
     */
    public static long copy(InputStream input, OutputStream output)
            throws IOException {
        byte[] buffer = new byte[BUF_SIZE];
        long count = 0L;
        for (int n = 0; (n = input.read(buffer)) != -1; ) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }


    /**
     * The size parameter is only the expected length; the result always matches what the stream
     * actually held. Example: with size 4 and a 7-byte stream, the loop fills 4 bytes, the probe
     * reads a fifth, copy collects 2 more, and bytes2 is 4 + 3 = 7 long.
     */
    public static byte[] toByteArray(InputStream input, int size) throws
            IOException {
        byte[] bytes = new byte[size];
        for (int written = size; written > 0; ) {
            int offset = size - written;
            int read = input.read(bytes, offset, written);
            // The stream ended early, so only the offset bytes read so far are returned. For
            // example, size 10 with a 6-byte stream gives 6 bytes.
            if (read == -1) {
                return copyOf(bytes, offset);
            }
            written -= read;
        }
        // read one more byte to check whether the stream is longer than expected

        int ch = input.read();
        if (ch == -1) {
            return bytes;
        } else {
            // making a byte array dynamically
            FastByteArrayOutputStream out = new FastByteArrayOutputStream();
            out.write(ch);

            // collect the rest of the stream
            copy(input, out);

            // allocating an array

            byte[] bytes2 = new byte[out.size() + size];

            // The first size bytes come from the array; the bytes after them come from the
            // collected tail.
            System.arraycopy(bytes, 0, bytes2, 0, size);
            out.writeTo(bytes2, size);
            out.close();
            return bytes2;
        }
    }

    // writes the internal buffer directly into a target array
    private static final class FastByteArrayOutputStream extends
            ByteArrayOutputStream {
        /**
         * Copies only count bytes, the filled part of the inherited buffer, without the extra
         * array that toByteArray would create.
         */
        void writeTo(byte[] buf, int off) {
            System.arraycopy(super.buf, 0, buf, off, count);
        }
    }

    /**
     * Example: a length-3 array with newLength 5 keeps elements 0..2 and sets 3..4 to false. A
     * shorter newLength truncates.
     */
    public static boolean[] copyOf(boolean[] original, int newLength) {
        if (newLength < 0) {
            throw new NegativeArraySizeException(
                    "The array size is negative.");
        }

        return copyOfRange(original, 0, newLength);
    }

    public static boolean[] copyOfRange(boolean[] original, int start, int end) {
        if (start > end) {
            throw new IllegalArgumentException(
                    "The initial index is after the final index.");
        }

        int originalLength = original.length;
        int resultLength = end - start;
        boolean[] result = new boolean[resultLength];
        // Past the source's end, elements are padded with false; the byte version below pads with
        // zero.
        if (end > originalLength) {
            System.arraycopy(original, start, result, 0, originalLength
                    - start);
            fill(result, originalLength, resultLength, false);
        } else {
            System.arraycopy(original, start, result, 0, resultLength);
        }
        return result;
    }

    public static void fill(boolean[] a, boolean value) {
        fill(a, 0, a.length, value);
    }

    public static void fill(boolean[] a, int start, int end, boolean value) {
        if (start > end) {
            throw new IllegalArgumentException();
        }

        for (int i = start; i < end; i++) {
            a[i] = value;
        }
    }

    public static byte[] copyOf(byte[] original, int newLength) {
        if (newLength < 0) {
            throw new NegativeArraySizeException(
                    "The array size is negative.");
        }

        return copyOfRange(original, 0, newLength);
    }

    public static byte[] copyOfRange(byte[] original, int start,
                                     int end) {
        if (start > end) {
            throw new IllegalArgumentException(
                    "The initial index is after the final index.");
        }

        int originalLength = original.length;
        int resultLength = end - start;
        byte[] result = new byte[resultLength];
        if (end > originalLength) {
            System.arraycopy(original, start, result, 0, originalLength
                    - start);
            fill(result, originalLength, resultLength, (byte) 0);
        } else {
            System.arraycopy(original, start, result, 0, resultLength);
        }
        return result;
    }

    public static void fill(byte[] a, byte value) {
        fill(a, 0, a.length, value);
    }

    public static void fill(byte[] a, int start, int end, byte value) {
        if (start > end) {
            throw new IllegalArgumentException();
        }

        for (int i = start; i < end; i++) {
            a[i] = value;
        }
    }

    /**
     * Loops until size bytes are read or the stream ends. A short stream raises an IOException
     * that is caught, so the caller gets null instead of an exception.
     */
    public static byte[] getBytesFromInputStream(InputStream is, int size) {

        try {
            byte[] buffer = new byte[size];
            int offset = 0;
            int numRead = 0;
            while (offset < size && (numRead = is.read(buffer, offset, size - offset)) >= 0) {
                offset += numRead;
            }

            if (offset < size) {
                throw new IOException("Could not completely read file ");

            } else {
                return buffer;
            }
        } catch (IOException e) {
            return null;
        }
    }

    public static byte[] getBytesFromInputStream(InputStream is, int size, IFXSyncListener ifxSyncListener, float damp) {

        try {
            byte[] buffer = new byte[size];
            int offset = 0;
            int numRead = 0;
            while (offset < size && (numRead = is.read(buffer, offset, size - offset)) >= 0) {
                offset += numRead;
            }
            // Progress is reported after the read loop but before the short-read check, so it is
            // set even when null is returned.
            if (ifxSyncListener != null) {
                ifxSyncListener.setSyncProgress(damp);
            }

            if (offset < size) {
                throw new IOException("Could not completely read file ");

            } else {
                return buffer;
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Doubles the buffer each time it fills, then trims it to the bytes read. Example: a
     * 10000-byte stream fills 8192, grows to 16384, reads 1808 more, and returns 10000 bytes.
     */
    public static byte[] getBytesFromInputStream(InputStream is) {

        try {

            byte[] buffer = new byte[BUF_SIZE];
            int offset = 0;
            int numRead = 0;
            while ((numRead = is.read(buffer, offset, buffer.length - offset)) >= 0) {


                offset += numRead;
                if (offset == buffer.length) {
                    buffer = copyOf(buffer, buffer.length * 2);
                }
            }

            return copyOf(buffer, offset);
        } catch (IOException e) {
            return null;
        }
    }


    /**
     * The result always has exactly bytes elements; a shorter stream leaves the tail zero. The
     * stream must not hold more than bytes bytes, or the indexed write goes out of range.
     */
    public static byte[] copy(InputStream in, int bytes) throws IOException {
        byte[] value = new byte[bytes];
        int index = 0;

        int temp;
        while ((temp = in.read()) != -1) {
            value[index] = (byte) temp;
            ++index;
        }
        return value;
    }


    public static byte[] readToEndOfStream(InputStream inputStream) throws IOException {
        byte[] result;
        byte[] buffer = new byte[BUF_SIZE_32];
        byte[] temp;
        int remain = 0;

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        result = out.toByteArray();

        // Each chunk reallocates result and copies everything so far into it. The loop also stops
        // if read returns 0.
        while ((remain = inputStream.read(buffer)) > 0) {
            temp = new byte[result.length + remain];
            System.arraycopy(result, 0, temp, 0, result.length);
            System.arraycopy(buffer, 0, temp, result.length, remain);
            result = temp;
        }
        return result;
    }
}
