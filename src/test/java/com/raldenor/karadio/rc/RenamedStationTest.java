/*
 * Renames a station on Radio after the app has loaded its list, plays the third item, and checks
 * that the app shows the new name while still colouring that item GREEN.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class RenamedStationTest extends RadioTest {
    @Test
    public void aNamesetLineForAStationMissingFromTheList() {
        main app = App.connect("127.0.0.1");
        // Changed only inside Radio, so the list the app already loaded keeps the old name.
        radio.stations.get(4)[0] = "Gamma Talk";
        ((android.view.View) app._clv._getpanel(2).getObject()).performClick();
        App.until(() -> app._lbl_name.getText().equals("Gamma Talk"));
        App.idle(1000);
        assertEquals(PlayTest.GREEN, App.colour(App.item(app, 2)));
    }
}
