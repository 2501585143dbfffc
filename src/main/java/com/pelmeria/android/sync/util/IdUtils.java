/*
 * Converts between ints and longs and byte arrays. Ints use little-endian order and longs use
 * big-endian order, so the two pairs of methods must not be mixed.
 */
package com.pelmeria.android.sync.util;

public class IdUtils {
    private static final String HEXES = "0123456789ABCDEF";

    /**
     * Takes up to four bytes, low byte first. Example: {0x01, 0x02} gives 0x0201 = 513.
     */
    public static int bytesToId(byte[] byteId) {
        if (byteId == null) {
            throw new IllegalArgumentException("parameter must not be null.");
        }
        if (byteId.length > 4) {
            throw new IllegalArgumentException("id byte array too long: " + byteId.length);
        }
        int i = 0;
        int value = 0;
        int b;
        for (byte anIdByte : byteId) {
            b = 0xFF & anIdByte;
            value = value + (b << i);
            i += 8;
        }
        return value;
    }

    /**
     * The id lies between 0 and Integer.MAX_VALUE - 1.
     */
    public static byte[] generateRandomId() {
        return idToBytes((int) (Math.random() * Integer.MAX_VALUE));
    }

    /**
     * Reads only the first eight bytes, high byte first.
     */
    public static long bytesToLong(byte[] raw) {
        long result = 0;
        for (int i = 0; i < 8 && i < raw.length; i++) {
            result = (result << 8) + (raw[i] & 0xFF);
        }
        return result;
    }

    public static byte[] idToBytes(int id) {
        return new byte[]{(byte) (id & 0xFF), (byte) ((id & 0xFF00) >> 8), (byte) ((id & 0xFF0000) >> 16), (byte) ((id & 0xFF000000) >> 24)};
    }

    public static byte[] longToBytes(long id) {
        byte[] idBytes = new byte[8];
        for (int i = 0; i < 8; i++) {
            idBytes[7 - i] = (byte) (id & 0xFF);
            id = id >> 8;
        }
        return idBytes;
    }

    /**
     * Each byte becomes two uppercase hex digits and a space, so {0x0A, 0xFF} gives "0A FF " with
     * a trailing space.
     */
    public static String byteArrayToHexString(byte[] raw) {
        if (raw == null) {
            return null;
        }

        final StringBuilder hex = new StringBuilder(2 * raw.length);
        for (final byte b : raw) {
            hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F))).append(" ");
        }
        return hex.toString();
    }
}
