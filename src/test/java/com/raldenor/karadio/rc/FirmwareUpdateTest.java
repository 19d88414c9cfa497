/*
 * web serves the firmware page while the app connects. Once the latest version is read, a box
 * lists latest and installed. Accepting it shows write progress, then the restart notice. After 15
 * s of fake time the reconnected app reads the new version and hides the update panel.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.Shadows;

import standins.Web;

public class FirmwareUpdateTest extends RadioTest {
    // Connects; the check runs once both the list and the firmware page are in
    static void checkAfterThePage(String latest) {
        App.connect("127.0.0.1");
        // _firmware_last is filled only after both the list and the page have been read, so this
        // waits for the check.
        App.until(() -> main._firmware_last.equals(latest));
    }

    @Test
    public void updateNowUpdatesTheRadioAndReconnects() throws Exception {
        web = new Web();
        // Shown in milliseconds.
        web.delay = 1000; // the page answers after the list is shown
        web.start();
        checkAfterThePage("2.0 Rev1");
        App.until(() -> App.box() != null && App.box().isShowing()
                && Shadows.shadowOf(App.box()).getMessage().toString().contains("Latest:    V2.0 Rev1"));
        assertTrue(Shadows.shadowOf(App.box()).getMessage().toString().contains("Installed: V1.9  Rev 4"));
        App.box().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        main app = main.mostCurrent;
        App.until(() -> app._lbl_firm_update.IsInitialized() && app._lbl_firm_update.getText().startsWith("Written"));
        App.until(() -> app._lbl_firm_update.IsInitialized() && app._lbl_firm_update.getText().equals("KaRadio is restarting. Please wait ..."));
        App.idle(15000);
        App.until(() -> main._firmware_ver.equals("2.0") && !app._pnl_firm_update.getVisible());
    }
}
