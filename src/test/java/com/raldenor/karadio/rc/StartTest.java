/*
 * Checks a first start without Radio: theme.txt holds Theme_Holo_Light, the settings page is open
 * with the address prompt toast, and the options menu has Settings, About and Exit in that order.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import anywheresoftware.b4a.objects.streams.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstStartAppliesTheLightThemeAndAsksForTheAddress() throws Exception {
        main app = App.start();
        assertEquals(String.valueOf(android.R.style.Theme_Holo_Light),
                File.ReadString(File.getDirInternal(), "theme.txt"));
        assertEquals(main._settings_page, main._opened_page);
        assertEquals(View.VISIBLE, app._pnl_settings.getObject().getVisibility());
        assertEquals("Please, enter the network IP", ShadowToast.getTextOfLatestToast());
        // RoboMenu is Robolectric's in-memory Menu, so the items the activity adds can be read
        // back by index.
        RoboMenu menu = new RoboMenu(app);
        // Android shows an options menu only when this returns true.
        assertTrue(app.onCreateOptionsMenu(menu));
        assertEquals("Settings", menu.getItem(0).getTitle());
        assertEquals("About", menu.getItem(1).getTitle());
        assertEquals("Exit", menu.getItem(2).getTitle());
    }
}
