/*
 * Checks two helpers: byte-array-to-string conversion and recording file names.
 */
package com.ez.stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    @Test
    public void bytesStopAtTheFirstZeroAndRecordingNamesCarryDeviceChannelAndKey() {
        // Conversion stops at the first zero byte. A leading zero gives "", and null gives null.
        assertEquals("C123", Utils.byteArray2String(new byte[]{'C', '1', '2', '3', 0, 'x'}));
        assertEquals("", Utils.byteArray2String(new byte[]{0, 'x'}));
        assertNull(Utils.byteArray2String(null));
        // The name is a slash, an 8-digit and a 6-digit number joined by a dash, then _dev_ with
        // the serial and _chn_ with the channel. _key_ and the key follow only for a non-empty
        // key.
        assertTrue(Utils.getFileName("k1", "C123", 2).matches("/\\d{8}-\\d{6}_dev_C123_chn_2_key_k1"));
        assertTrue(Utils.getFileName("", "C123", 1).matches("/\\d{8}-\\d{6}_dev_C123_chn_1"));
    }
}
