/*
 * Connects to a radio at the loopback address and checks the first two commands sent. It then
 * checks the parsed firmware fields, station list, URLs and volumes. The list must show each
 * station under its own number, so the fourth item is station 7.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;

public class ConnectTest extends RadioTest {
    @Test
    public void connectsAndReadsTheFirmwareAndTheStationList() {
        main app = App.connect("127.0.0.1");
        assertTrue(radio.received.subList(0, 2).containsAll(java.util.List.of("sys.version", "cli.list")));
        assertEquals("1.9", main._firmware_ver);
        assertEquals(" 4", main._firmware_rev);
        assertEquals("WebRadio32", main._firmware_nam);
        assertEquals(4, main._station_list_len);
        assertEquals("4 : Gamma News", main._station_list[2]);
        assertEquals("beta.example", main._station_url[1]);
        assertEquals("-4", main._station_volume[1]);
        // The volume arrives after the list, so the test waits for it before reading the label.
        App.until(() -> main._music_volume == 120);
        assertEquals("120", app._lbl_vol_value.getText());
        assertEquals("7 : Delta Classic", ((TextView) ((android.view.ViewGroup) app._clv._getpanel(3).getObject())
                .getChildAt(0)).getText().toString());
    }
}
