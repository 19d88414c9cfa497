/*
 * Opens About from the options menu and checks that the panel shows with the version and the two
 * link labels. It closes the panel with its button, then opens it again. Back must then hide it
 * and leave the app on the radio page rather than exit.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {
    @Test
    public void aboutShowsTheVersionAndLinksAndCloses() {
        main app = App.start();
        App.menu(app, "About");
        assertEquals(View.VISIBLE, app._pnl_about.getObject().getVisibility());
        assertEquals("v1.0", app._lbl_version.getText());
        assertEquals("http://karadio.example", app._lbl_website.getObject().getUrls()[0].getURL());
        assertEquals(1, app._lbl_karawin.getObject().getUrls().length);
        app._btn_about_close.getObject().performClick();
        assertEquals(View.GONE, app._pnl_about.getObject().getVisibility());
        App.menu(app, "About");
        App.back();
        assertEquals(View.GONE, app._pnl_about.getObject().getVisibility());
        assertEquals(main._radio_page, main._opened_page);
    }
}
