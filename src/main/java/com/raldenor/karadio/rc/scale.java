/*
 * Places views by rewriting their FrameLayout gravity. Each centring helper changes one axis and
 * keeps the other axis's bits. _rate is a process global set to 0.3 by _process_globals and
 * replaceable through _setrate.
 */
package com.raldenor.karadio.rc;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ConcreteViewWrapper;

// Scales and places views in the activity
public class scale {
    public static double _rate;

    public static String _process_globals() throws Exception {
        _rate = 0.3;
        return "";
    }

    public static String _setrate(BA ba, double rate) throws Exception {
        _rate = rate;
        return "";
    }

    private static String _center(ConcreteViewWrapper view, int mask, int gravity) {
        View v = view.getObject();
        // The view must sit in a FrameLayout, as this cast requires.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) v.getLayoutParams();
        // A view with no gravity set lays out as top-left in a FrameLayout, so that is used as the
        // base to edit.
        int current = lp.gravity == FrameLayout.LayoutParams.UNSPECIFIED_GRAVITY ? Gravity.TOP | Gravity.LEFT : lp.gravity;
        // Clears only the masked axis. BOTTOM|RIGHT with the horizontal mask becomes
        // BOTTOM|CENTER_HORIZONTAL.
        lp.gravity = (current & ~mask) | gravity;
        // Setting the params again makes the view lay out with the new gravity.
        v.setLayoutParams(lp);
        return "";
    }

    public static String _horizontalcenter(BA ba, ConcreteViewWrapper view) throws Exception {
        return _center(view, Gravity.HORIZONTAL_GRAVITY_MASK, Gravity.CENTER_HORIZONTAL);
    }

    public static String _verticalcenter(BA ba, ConcreteViewWrapper view) throws Exception {
        return _center(view, Gravity.VERTICAL_GRAVITY_MASK, Gravity.CENTER_VERTICAL);
    }
}
