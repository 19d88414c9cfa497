/*
 * With nothing listening at the address, saving settings first shows a progress dialog naming that
 * address. An error box follows with the refused connection in its message.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConnectionErrorTest {
    @Test
    public void noRadioListeningShowsTheConnectionError() {
        main app = App.start();
        app._txb_s_ip_1.setText("127.0.0.1");
        App.answerNextBox(DialogInterface.BUTTON_POSITIVE);
        app._btnsetingsok.getObject().performClick();
        assertEquals("Connecting to 127.0.0.1 ...", ((android.widget.TextView) ShadowDialog.getLatestDialog()
                .findViewById(android.R.id.message)).getText().toString());
        // Waits until the answering thread has clicked the box, then reads the title and message
        // of the closed box.
        App.until(() -> App.box() != null && !App.box().isShowing());
        ShadowAlertDialog box = Shadows.shadowOf(App.box());
        assertEquals("Connection error...", box.getTitle().toString());
        assertTrue(box.getMessage().toString().contains("Connection refused"));
    }
}
