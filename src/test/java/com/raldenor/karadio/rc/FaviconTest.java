/*
 * shown reads pixel (8, 8) of the favicon image, which NATIVE graphics mode makes real. Playing
 * station 1 leaves the placeholder colour. After web starts, playing station 0 shows an icon whose
 * colour comes from its host name's hash.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import standins.Web;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FaviconTest extends RadioTest {
    static int shown(main app) {
        return ((BitmapDrawable) app._iv_favicon.getObject().getDrawable()).getBitmap().getPixel(8, 8);
    }

    @Test
    public void thePlayingStationsFaviconReplacesThePlaceholder() throws Exception {
        main app = App.connect("127.0.0.1");
        ((View) app._clv._getpanel(1).getObject()).performClick();
        App.until(() -> app._lbl_bitrate.getText().equals("192"));
        App.idle(500);
        assertEquals(0xFF3366CC, shown(app));
        web = new Web().start();
        ((View) app._clv._getpanel(0).getObject()).performClick();
        App.until(() -> shown(app) == (0xFF000000 | "alpha.example".hashCode()));
    }
}
