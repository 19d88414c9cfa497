/*
 * A manual run, not a check: it asserts nothing, and the native graphics mode is what lets the
 * final draw put real pixels into the saved image.
 */
package com.raldenor.karadio.rc;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.FileOutputStream;

import standins.Radio;
import standins.Web;

// Starts the app (not a test): the radio and web stand-ins, then main as Android would; runs it for some seconds,
// prints its log and saves the screen as target/screen.png. Run: mvn test -Dtest=Launcher
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {
    @Test
    public void launch() throws Exception {
        // Sends Android Log output to standard output, so the app's log shows in the console of
        // the run.
        ShadowLog.stream = System.out;
        Radio radio = new Radio().start();
        Web web = new Web().start();
        main app = App.start();
        // A hundred rounds, each an App.idle(50) and a 20 ms real sleep; the sleeps alone add two
        // seconds of wall time.
        for (int i = 0; i < 100; i++) {
            App.idle(50);
            Thread.sleep(20);
        }
        View screen = app.getWindow().getDecorView();
        // Sized from the decor view as it stands after the loop; ARGB_8888 keeps full colour and
        // alpha.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target folder must already exist or the stream throws; the PNG quality argument of
        // 100 is ignored because PNG is lossless.
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The two are stopped in reverse order of starting.
        web.stop();
        radio.stop();
    }
}
