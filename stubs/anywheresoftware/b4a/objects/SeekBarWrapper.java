// Replacement of the app runtime's SeekBarWrapper (stubs/).
package anywheresoftware.b4a.objects;

public class SeekBarWrapper extends ViewWrapper<android.widget.SeekBar> {
    public void setValue(int value) {
        getObject().setProgress(value);
    }
}
