/*
 * With Radio reporting version 1.7, choosing Edit from a station's swipe menu brings a Warning box
 * and the radio page stays open.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.Shadows;

import standins.Radio;

public class OldFirmwareEditTest extends RadioTest {
    @Override
    void setUp(Radio radio) {
        radio.version = "1.7";
    }

    @Test
    public void editIsRefusedBelowFirmware18() {
        main app = App.connect("127.0.0.1");
        // Arranged before the tap that brings up the box it answers.
        App.answerNextBox(DialogInterface.BUTTON_POSITIVE);
        App.swipeAndTap(app, 1, "Edit");
        assertEquals("Warning", Shadows.shadowOf(App.box()).getTitle().toString());
        assertEquals(main._radio_page, main._opened_page);
    }
}
