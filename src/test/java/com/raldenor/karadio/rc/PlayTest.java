/*
 * Tapping the second station sends its play command and fills in its details with the item turning
 * GREEN; pause clears the name and colours the item 0xFF888888, and play sends cli.start.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PlayTest extends RadioTest {
    /**
     * An ARGB value whose top byte, 0xFF, makes it fully opaque.
     */
    static final int GREEN = 0xFF2D9E00;

    @Test
    public void aTappedStationPlaysAndShowsItsInfo() {
        main app = App.connect("127.0.0.1");
        ((android.view.View) app._clv._getpanel(1).getObject()).performClick();
        App.until(() -> App.colour(App.item(app, 1)) == GREEN);
        // Only the most recent command received is compared, so whatever was sent before it does
        // not matter.
        assertEquals("cli.play(\"1\")", radio.received.get(radio.received.size() - 1));
        assertEquals("Beta Jazz", app._lbl_name.getText());
        assertEquals("Jazz", app._lbl_genre.getText());
        assertEquals("http://beta.example:8010/jazz.mp3", app._lbl_url.getObject().getUrls()[0].getURL());
        assertEquals("192", app._lbl_bitrate.getText());
        App.idle(1000);
        // Checked only after a second of idling, so the expected text depends on that wait.
        assertEquals("ta Quartet - Blue Hour --- Be", app._lbl_info.getText());
        App.tap("btn_pause");
        App.until(() -> app._lbl_name.getText().isEmpty());
        assertEquals(0xFF888888, App.colour(App.item(app, 1)));
        App.tap("btn_play");
        App.until(() -> App.colour(App.item(app, 1)) == GREEN);
        assertEquals("cli.start", radio.received.get(radio.received.size() - 1));
    }
}
