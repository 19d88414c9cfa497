/*
 * On the edit page of item 3, clear empties the URL and sets the volume to 0. Saving with only a
 * name is refused with a toast. Clearing everything and saving sends an edit with empty fields,
 * after which the list holds three stations.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EditFieldsTest extends RadioTest {
    @Test
    public void partlyEmptyFieldsAreRefusedAndAllEmptyErases() {
        main app = App.connect("127.0.0.1");
        App.swipeAndTap(app, 3, "Edit");
        App.tap("btnclear");
        assertEquals("", app._txb_e_url.getText());
        assertEquals("0", app._txb_e_ovol.getText());
        app._txb_e_name.setText("Delta");
        App.tap("btneditsave");
        assertEquals("Please insert Name, URL and Port", ShadowToast.getTextOfLatestToast());
        App.tap("btnclear");
        App.tap("btneditsave");
        App.until(() -> "Station is Saved !".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("cli.edit(\"7:,%\")", radio.received.get(radio.received.size() - 1));
        App.tap("btneditsclose");
        App.until(() -> main._opened_page == main._radio_page && app._clv._getsize() == 3);
    }
}
