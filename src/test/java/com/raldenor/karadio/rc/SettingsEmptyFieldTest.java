/*
 * Fills the first address field but selects the second and presses OK; the checks expect config
 * entry 5 empty, entry 4 reading "5" and the settings page still open.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import system.library.cfg;

@RunWith(RobolectricTestRunner.class)
public class SettingsEmptyFieldTest {
    @Test
    public void okWithTheChosenFieldEmptyChangesNothing() throws Exception {
        main app = App.start();
        app._txb_s_ip_1.setText("127.0.0.1");
        app._rb_s_2.getObject().performClick();
        app._btnsetingsok.getObject().performClick();
        // Half a second of idling gives any page change time to happen before the checks.
        App.idle(500);
        assertEquals("", cfg._read(null, 5));
        assertEquals("5", cfg._read(null, 4));
        assertEquals(main._settings_page, main._opened_page);
    }
}
