// Replacement of the app runtime's IME (stubs/): the soft keyboard.
package anywheresoftware.b4a.objects;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import anywheresoftware.b4a.BA;

public class IME {
    public void Initialize(String eventName) {
    }

    // The app has no <name>_heightchanged sub, so there is nothing to raise
    public void AddHeightChangedEvent(BA ba) {
    }

    public void HideKeyboard(BA ba) {
        ((InputMethodManager) ba.context.getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(ba.vg.getWindowToken(), 0);
    }
}
