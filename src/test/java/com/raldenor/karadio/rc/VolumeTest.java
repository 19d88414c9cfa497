/*
 * Opens the volume panel from the up button, drags its bar from the middle to the end, and checks
 * that each new value is sent once, that the label follows and that the panel hides after idling.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class VolumeTest extends RadioTest {
    @Test
    public void theVolumePanelSendsEachNewValueAndHides() {
        main app = App.connect("127.0.0.1");
        App.until(() -> app._lbl_vol_value.getText().equals("120"));
        app._btn_vol_up.getObject().performClick();
        App.idle(50);
        assertTrue(app._pnl_volume_new.getVisible());
        assertEquals(120, app._sbt1._value);
        int width = app._sbt1._bar.getWidth();
        // Starting at half width sends 127 and ending at full width sends 254; the counts below
        // expect each command exactly once.
        App.drag(app._sbt1._bar, width / 2f, 10, width, 10);
        assertTrue(app._pnl_volume_new.getVisible());
        App.until(() -> radio.volume == 254 && app._lbl_vol_value.getText().equals("254"));
        assertEquals(1, count("cli.vol(\"254\")"));
        assertEquals(1, count("cli.vol(\"127\")"));
        // The panel is expected to be hidden after three seconds of idling.
        App.idle(3000);
        assertFalse(app._pnl_volume_new.getVisible());
        // One press opened the panel above, so two presses in a row leave it hidden.
        app._btn_vol_up.getObject().performClick();
        app._btn_vol_up.getObject().performClick();
        assertFalse(app._pnl_volume_new.getVisible());
    }
}
