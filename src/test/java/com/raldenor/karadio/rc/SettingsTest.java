/*
 * Cancels the first-start settings, reopens them from the menu, saves the second address with its
 * radio button chosen, then checks the config entries and that a new start restores both field and
 * choice.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.Radio;
import system.library.cfg;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Test
    public void okSavesTheChosenAddressForTheNextStart() throws Exception {
        Radio radio = new Radio().start();
        main app = App.start();
        app._btnsetingscancel.getObject().performClick();
        assertEquals(View.GONE, app._pnl_settings.getObject().getVisibility());
        App.menu(app, "Settings");
        app._txb_s_ip_2.setText("127.0.0.1");
        app._rb_s_2.getObject().performClick();
        app._btnsetingsok.getObject().performClick();
        // Entry 6 holds the second field's address and entry 4 reads "6"; in
        // SettingsEmptyFieldTest, with that field empty, entry 4 reads "5".
        assertEquals("127.0.0.1", cfg._read(null, 6));
        assertEquals("6", cfg._read(null, 4));
        App.until(() -> main._opened_page == main._radio_page);
        // This instance is finished before the next App.start, so the checks that follow run on a
        // new activity.
        app.finish();
        app = App.start();
        App.menu(app, "Settings");
        assertEquals("127.0.0.1", app._txb_s_ip_2.getText());
        assertTrue(app._rb_s_2.getChecked());
        // Stopped by hand because this class does not extend RadioTest.
        radio.stop();
    }
}
