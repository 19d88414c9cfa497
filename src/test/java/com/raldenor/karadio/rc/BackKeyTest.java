/*
 * At start, back closes the settings page. A further back asks to exit: answering no keeps the
 * app, answering yes finishes it. After a restart, the Exit menu item finishes it as well.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class BackKeyTest {
    @Test
    public void backClosesThePageThenAsksBeforeExiting() {
        main app = App.start();
        App.back();
        assertEquals(View.GONE, app._pnl_settings.getObject().getVisibility());
        // The answer is set up before pressing back, because the exit box is modal and holds the
        // main thread until answered.
        App.answerNextBox(DialogInterface.BUTTON_NEGATIVE);
        App.back();
        assertEquals("Exit Application ?", Shadows.shadowOf(App.box()).getMessage().toString());
        assertFalse(app.isFinishing());
        App.answerNextBox(DialogInterface.BUTTON_POSITIVE);
        App.back();
        assertTrue(app.isFinishing());
        app = App.start();
        App.menu(app, "Exit");
        assertTrue(app.isFinishing());
    }
}
