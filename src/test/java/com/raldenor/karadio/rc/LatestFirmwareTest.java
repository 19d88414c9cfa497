/*
 * Checks that when Web offers firmware 1.9 Rev4, the firmware check ends in the toast saying the
 * latest firmware is installed.
 */
package com.raldenor.karadio.rc;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import standins.Web;

public class LatestFirmwareTest extends RadioTest {
    @Test
    public void theLatestFirmwareIsReported() throws Exception {
        // Assigned to the inherited web field rather than a local, so RadioTest.stopRadio stops it
        // after the test.
        web = new Web().start();
        web.latest = "1.9 Rev4";
        FirmwareUpdateTest.checkAfterThePage("1.9 Rev4");
        App.until(() -> "The latest firmware is installed".equals(ShadowToast.getTextOfLatestToast()));
    }
}
