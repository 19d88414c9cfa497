// Replacement of the app runtime's BALayout (stubs/): the panel that layouts load into; children keep their own
// layout parameters.
package anywheresoftware.b4a;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BALayout extends FrameLayout {
    public static float deviceScale = 1;

    public BALayout(Context context) {
        super(context);
    }

    public BALayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static void setDeviceScale(float scale) {
        deviceScale = scale;
    }
}
