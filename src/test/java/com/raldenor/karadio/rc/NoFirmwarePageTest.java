/*
 * With no Web started, a refresh reloads the list a second time and returns to the radio page, yet
 * neither a dialog nor the latest-firmware toast appears.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NoFirmwarePageTest extends RadioTest {
    @Test
    public void withoutTheFirmwarePageNothingIsOffered() {
        App.connect("127.0.0.1");
        App.tap("btn_refresh");
        App.until(() -> count("cli.list") == 2 && main._opened_page == main._radio_page);
        // The extra second gives a late dialog or toast time to appear before the two negative
        // checks.
        App.idle(1000);
        assertNull(App.box());
        assertNotEquals("The latest firmware is installed", ShadowToast.getTextOfLatestToast());
    }
}
