/*
 * As in OldFirmwareEditTest, but with an empty version: choosing Edit still brings the Warning
 * box.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.Shadows;

public class UnknownFirmwareEditTest extends RadioTest {
    @Test
    public void editIsRefusedWithoutAFirmwareVersion() {
        // Set after startRadio has already started Radio, which holds only because the app does
        // not connect until the next line.
        radio.version = "";
        main app = App.connect("127.0.0.1");
        App.answerNextBox(DialogInterface.BUTTON_POSITIVE);
        App.swipeAndTap(app, 1, "Edit");
        assertEquals("Warning", Shadows.shadowOf(App.box()).getTitle().toString());
    }
}
