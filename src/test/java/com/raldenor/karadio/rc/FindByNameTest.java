/*
 * An unknown name is searched for about five seconds of fake time, then a toast appears and the
 * settings page stays. A known name resolves to the loopback address and connects. The app is read
 * again in between, since the activity may have been recreated.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class FindByNameTest extends RadioTest {
    @Test
    public void aNameIsFoundByMdnsAndAnUnknownOneIsNot() {
        main app = App.start();
        app._txb_s_ip_1.setText("otherradio");
        app._btnsetingsok.getObject().performClick();
        App.idle(5100);
        assertEquals("Karadio is not found", ShadowToast.getTextOfLatestToast());
        assertEquals(main._settings_page, main._opened_page);
        app = main.mostCurrent;
        app._txb_s_ip_1.setText("webradio");
        app._btnsetingsok.getObject().performClick();
        App.until(() -> main._opened_page == main._radio_page);
        assertEquals("127.0.0.1", main._karadio_uri);
        assertEquals(4, main._station_list_len);
    }
}
