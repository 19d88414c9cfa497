// Replacement of the app runtime's B4XViewWrapper (stubs/): any view, and XUI's panels.
package anywheresoftware.b4a.objects;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;

public class B4XViewWrapper extends AbsObjectWrapper<Object> {
    public void setVisible(boolean visible) {
        ((View) getObject()).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setText(CharSequence text) {
        ((TextView) getObject()).setText(text);
    }

    public void LoadLayout(String name, BA ba) throws Exception {
        ActivityWrapper.loadLayout((ViewGroup) getObject(), name, ba);
    }

    /**
     * The duration is ignored here, so the view moves at once, whereas the runtime animates the
     * change over that many milliseconds.
     */
    public void SetLayoutAnimated(int duration, int left, int top, int width, int height) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = left;
        lp.topMargin = top;
        ((View) getObject()).setLayoutParams(lp);
    }

    public static class XUI {
        public static B4XViewWrapper CreatePanel(BA ba, String eventName) {
            B4XViewWrapper panel = new B4XViewWrapper();
            panel.setObject(new BALayout(ba.context));
            return panel;
        }
    }
}
