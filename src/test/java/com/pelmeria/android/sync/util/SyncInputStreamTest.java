/*
 * Checks that SyncInputStream reads short, int and long values low byte first, reads an optional
 * int whose zero flag byte means absent, and reads an optional string with a one-byte length,
 * ending exactly at the buffer's end. A second test shows that reading beyond the data throws.
 */
package com.pelmeria.android.sync.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.pelmeria.android.sync.model.FieldLength;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SyncInputStreamTest {

    @Test
    public void readsLittleEndianValuesOptionalFlagsAndStrings() {
        byte[] data = {
                0x34, 0x12,                                     // short 0x1234
                0x78, 0x56, 0x34, 0x12,                         // int 0x12345678
                0x01, 0x00, 0x00, 0x00, 0x02, 0x00, 0x00, 0x00, // long 0x200000001
                0x00,                                           // optional int, absent
                0x01, 0x02, 'h', 'i',                           // optional string, one length byte
        };
        SyncInputStream in = new SyncInputStream(data);
        assertEquals(0x1234, in.readShort());
        assertEquals(0x12345678, in.readInt());
        assertEquals(0x200000001L, in.readLong());
        // The absent int yields null and uses only its flag byte, so the string that follows still
        // reads correctly.
        assertNull(in.readInt(true));
        assertEquals("hi", in.readString(FieldLength.ONE, true));
        assertTrue(in.isEOF());
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void readingPastTheEndFails() {
        // A short needs two bytes, and with only one available the read throws
        // IndexOutOfBoundsException.
        new SyncInputStream(new byte[]{1}).readShort();
    }
}
