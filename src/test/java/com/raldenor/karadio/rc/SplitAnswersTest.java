/*
 * Has Radio send answers in pieces of 10 and checks that the version, the four stations and
 * station 1's volume are still parsed as if they had arrived whole.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SplitAnswersTest extends RadioTest {
    @Test
    public void answersThatArriveInPiecesAreReadWhole() {
        // Set before connecting, so every answer from the first one on arrives in pieces.
        radio.chunk = 10;
        main app = App.connect("127.0.0.1");
        App.until(() -> main._firmware_ver.equals("1.9"));
        assertEquals(4, app._clv._getsize());
        assertEquals("7 : Delta Classic", App.item(app, 3).getText().toString());
        assertEquals("-4", main._station_volume[1]);
    }
}
