/*
 * Checks that a long press on the volume-up button mutes Radio while the label keeps showing the
 * old level, and that a second long press restores that level.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MuteTest extends RadioTest {
    @Test
    public void aLongPressMutesAndAnotherUnmutes() {
        main app = App.connect("127.0.0.1");
        // The level first read from Radio, 120, must be in place before pressing, since the unmute
        // is expected to return to it.
        App.until(() -> main._music_volume == 120);
        app._btn_vol_up.getObject().performLongClick();
        App.until(() -> app._btn_vol_up.getText().equals(String.valueOf((char) 57423)));
        assertEquals(0, radio.volume);
        assertEquals("120", app._lbl_vol_value.getText());
        app._btn_vol_up.getObject().performLongClick();
        App.until(() -> app._btn_vol_up.getText().equals(String.valueOf((char) 57424)) && radio.volume == 120);
    }
}
