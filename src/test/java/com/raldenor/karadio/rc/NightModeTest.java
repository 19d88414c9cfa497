/*
 * Runs without Radio: ticks night mode, confirms the settings, and checks that the activity
 * finishes and comes back with Theme_Holo both saved in theme.txt and applied.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextThemeWrapper;

import anywheresoftware.b4a.objects.streams.File;

@RunWith(RobolectricTestRunner.class)
public class NightModeTest {
    @Test
    public void nightModeRestartsWithTheDarkTheme() throws Exception {
        main app = App.start();
        app._cbx_night_mode.getObject().performClick();
        app._btnsetingsok.getObject().performClick();
        assertTrue(app.isFinishing());
        // The finishing instance is dropped; every later check reads the new instance that
        // App.restarted returns.
        app = App.restarted();
        assertEquals(String.valueOf(android.R.style.Theme_Holo), File.ReadString(File.getDirInternal(), "theme.txt"));
        // Reads the theme resource actually set on the activity through its Robolectric shadow, so
        // the check covers more than the saved file.
        assertEquals(android.R.style.Theme_Holo, (int) ((ShadowContextThemeWrapper) Shadow.extract(app)).callGetThemeResId());
        assertTrue(app._cbx_night_mode.getChecked());
    }
}
