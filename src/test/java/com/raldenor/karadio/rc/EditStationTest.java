/*
 * Edit from item 1's swipe action opens the edit page on that station, in a spinner of 255 entries
 * where positions follow station numbers. Choosing position 4 loads station 4's fields. The comma
 * typed into the name is refused, so the name keeps its previous text.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;

import android.view.inputmethod.EditorInfo;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class EditStationTest extends RadioTest {
    @Test
    public void anEditedStationIsSavedAndListed() {
        main app = App.connect("127.0.0.1");
        App.swipeAndTap(app, 1, "Edit");
        assertEquals(main._edit_page, main._opened_page);
        Spinner spinner = app._spn_e_sta_list.getObject();
        assertEquals(255, spinner.getCount());
        assertEquals("1 : Beta Jazz", spinner.getSelectedItem());
        assertEquals("http://beta.example:8010/jazz.mp3", app._lbl_e_full_path.getText());
        // The seek bar shows the volume shifted by 126: -4 shows as 122, and -6, once entered with
        // Done, shows as 120.
        assertEquals(122, app._sb_e_ovol.getObject().getProgress());
        spinner.setSelection(4);
        App.idle(100);
        assertEquals("Gamma News", app._txb_e_name.getText());
        assertEquals("http://gamma.example:80/", app._lbl_e_full_path.getText());
        app._txb_e_name.setText("Gamma Talk");
        app._txb_e_name.setText("Gamma, Talk");
        assertEquals("Gamma Talk", app._txb_e_name.getText());
        app._txb_e_path.setText("talk");
        app._txb_e_ovol.setText("-6");
        app._txb_e_ovol.getObject().onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(120, app._sb_e_ovol.getObject().getProgress());
        App.tap("btneditsave");
        App.until(() -> "Station is Saved !".equals(ShadowToast.getTextOfLatestToast()));
        // The saved command carries the number, the name, the full URL with the new path, and the
        // volume after the percent sign.
        assertEquals("cli.edit(\"4:Gamma Talk,http://gamma.example:80/talk%-6\")",
                radio.received.get(radio.received.size() - 1));
        App.tap("btneditsclose");
        App.until(() -> main._opened_page == main._radio_page
                && App.item(app, 2).getText().toString().equals("4 : Gamma Talk"));
    }
}
