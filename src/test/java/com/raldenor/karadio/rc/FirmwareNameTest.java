/*
 * When the radio reports an empty firmware name, version and revision still parse and the name
 * stays empty.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import standins.Radio;

public class FirmwareNameTest extends RadioTest {
    @Override
    void setUp(Radio radio) {
        radio.firmware = "";
    }

    @Test
    public void aReleaseLineWithoutAFirmwareName() {
        App.connect("127.0.0.1");
        assertEquals("1.9", main._firmware_ver);
        assertEquals(" 4", main._firmware_rev);
        assertEquals("", main._firmware_nam);
    }
}
