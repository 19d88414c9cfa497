// Replacement of the app runtime's CanvasWrapper (stubs/): its bitmap, read from a file or the assets.
package anywheresoftware.b4a.objects.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.objects.streams.File;

import java.io.InputStream;

public class CanvasWrapper {
    public static class BitmapWrapper extends AbsObjectWrapper<Bitmap> {
        public void Initialize(String dir, String fileName) throws Exception {
            // Undecodable data leaves a null bitmap here, whereas the runtime throws.
            try (InputStream in = File.OpenInput(dir, fileName)) {
                setObject(BitmapFactory.decodeStream(in));
            }
        }
    }
}
