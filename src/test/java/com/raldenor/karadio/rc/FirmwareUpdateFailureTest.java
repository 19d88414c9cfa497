/*
 * The radio fails the update. After the update box is accepted, the label reports the failure.
 * After 15 s of fake time the app asks for the version a second time and reads the unchanged one.
 */
package com.raldenor.karadio.rc;

import android.content.DialogInterface;

import org.junit.Test;

import standins.Radio;
import standins.Web;

public class FirmwareUpdateFailureTest extends RadioTest {
    @Override
    void setUp(Radio radio) {
        radio.failUpdate = true;
    }

    @Test
    public void aFailedUpdateIsShownAndTheAppReconnects() throws Exception {
        web = new Web().start();
        FirmwareUpdateTest.checkAfterThePage("2.0 Rev1");
        App.until(() -> App.box() != null && App.box().isShowing());
        App.box().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        main app = main.mostCurrent;
        App.until(() -> app._lbl_firm_update.IsInitialized() && app._lbl_firm_update.getText().equals("Firmware update is failed. Restarting ..."));
        App.idle(15000);
        App.until(() -> count("sys.version") == 2 && main._firmware_ver.equals("1.9"));
    }
}
