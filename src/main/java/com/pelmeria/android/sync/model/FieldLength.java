/*
 * Describes the width of a length prefix in the sync byte format. Each constant pairs a byte count
 * with a signed flag, and from those derives the largest length such a prefix may express.
 * readFieldLength decodes a prefix from a SyncInputStream. The exceedsLength and getBytes methods
 * check values against the maximum, measuring strings in UTF-8 bytes rather than characters.
 */
package com.pelmeria.android.sync.model;

import com.pelmeria.android.sync.util.SyncInputStream;

import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public enum FieldLength {
    FOUR_SIGNED(4, true),
    ONE(1, false),
    ONE_SIGNED(1, true),
    TWO(2, false),
    TWO_SIGNED(2, true);

    private static final String charsetName = "UTF-8";

    private int bytes;
    /**
     * The maximum set by setLength: 0xFF or 0x7F for one byte, 0xFFFF or 0x7FFF for two, and
     * 0x7FFFFFFF for four.
     */
    private int length;
    private boolean signed;

    private FieldLength(int bytes, boolean signed) {
        // setSigned must run first because setLength, reached through setBytes, reads signed. In
        // the other order every constant would get the unsigned maximum, and FOUR_SIGNED would
        // throw.
        setSigned(signed);
        setBytes(bytes);
    }

    /**
     * Only ordinals at or past the constant count are rejected here. Ordinals follow declaration
     * order, so 1 gives ONE and 4 gives TWO_SIGNED.
     */
    public static FieldLength fromOrdinal(int ordinal) {
        if (ordinal < FieldLength.values().length) {
            return FieldLength.values()[ordinal];
        } else {
            throw new IllegalArgumentException("Field Length not available");
        }
    }

    public boolean exceedsLength(int length, boolean exception) {
        if (length > this.length) {
            if (exception) {
                throw new IllegalArgumentException(MessageFormat.format("The length {0} exceeds the configured maximum of {1}.", length, this.length));
            }
            return true;
        }

        return false;
    }

    /**
     * Skips null values. With ONE_SIGNED (max 127), a 100-character string of two-byte letters
     * counts as 200 and is too long. Returns null rather than an empty list when nothing is too
     * long.
     */
    public List<String> exceedsLength(boolean exception, String... values) {
        List<String> tooLongValues = null;
        for (String value : values) {
            if (value != null) {
                int length = value.getBytes(Charset.forName(charsetName)).length;
                if (length > this.length) {
                    if (exception) {
                        throw new IllegalArgumentException(
                                MessageFormat.format("String '{0}' with length {1} exceeds maximum length of {2}.", value, length, this.length));
                    } else {
                        if (tooLongValues == null) {
                            tooLongValues = new ArrayList<String>();
                        }
                        tooLongValues.add(value);
                    }
                }
            }
        }
        return tooLongValues;
    }

    /**
     * The one-byte case masks to 0..255, and the two-byte case reads an unsigned little-endian
     * char, so the signed flag has no effect here. The result is not checked against the maximum.
     */
    public int readFieldLength(SyncInputStream in) {
        int length;
        switch (this) {
            case ONE:
            case ONE_SIGNED:
                length = in.readByte() & 0xFF;
                break;
            case TWO:
            case TWO_SIGNED:
                length = in.readChar();
                break;
            case FOUR_SIGNED:
                length = in.readInt();
                break;
            default:
                throw new IllegalArgumentException("Unexpected FieldLength.");
        }
        return length;
    }

    /**
     * Returns null for null input. Falls back to the platform charset if UTF-8 is unsupported.
     */
    public byte[] getBytes(String str) {
        byte[] value;
        if (str == null) {
            value = null;
        } else {
            try {
                value = str.getBytes(charsetName);
            } catch (UnsupportedEncodingException e) {
                value = str.getBytes();
            }
            int length = value.length;
            if (length > this.length) {
                throw new IllegalArgumentException(
                        MessageFormat.format("The UTF-8 length {0} of the String {1} is longer than the desired length {2}.", length, str, this.length));
            }
        }
        return value;
    }

    public int getBytesCount() {
        return bytes;
    }

    public boolean isSigned() {
        return signed;
    }

    public int getLength() {
        return length;
    }

    private void setBytes(int bytes) {
        setLength(bytes);
        this.bytes = bytes;
    }

    /**
     * Runs inside the enum constructor, so a throw here fails class initialisation.
     */
    private void setLength(int bytes) {
        switch (bytes) {
            case 1:
                length = signed ? 0x7F : 0xFF;
                break;
            case 2:
                length = signed ? 0x7FFF : 0xFFFF;
                break;
            case 4:
                if (!signed) {
                    throw new IllegalArgumentException("Four byte values must be signed available.");
                }
                length = 0x7FFFFFFF;
                break;
            default:
                throw new IllegalArgumentException("The bytes must be 1, 2 or 4.");
        }
    }

    private void setSigned(boolean signed) {
        this.signed = signed;
    }
}
