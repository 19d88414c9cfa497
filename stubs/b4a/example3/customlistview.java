// Replacement of the list-view library (stubs/): a vertical, scrolling list of item panels, each panel's first view
// the label that shows the item's text. Tapping an item raises <event>_itemclick(index, value), scrolling raises
// <event>_scrollchanged(offset). A touch observer sees the list's touches first and may take them from the items.
package b4a.example3;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import anywheresoftware.b4a.AbsObjectWrapper;
import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.BALayout;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;

import java.util.ArrayList;

public class customlistview {
    public BA ba;
    public String _eventname = "";
    public B4XViewWrapper _base;
    public B4XViewWrapper _sv;
    public View.OnTouchListener _touchobserver;
    private LinearLayout items;
    private final ArrayList<Object> values = new ArrayList<>();

    /**
     * The callback is ignored here, so events go to the subs that ba reaches, whereas the real
     * list calls its subs on the callback.
     */
    public String _initialize(BA ba, Object callback, String eventName) {
        this.ba = ba;
        _eventname = eventName.toLowerCase(BA.cul);
        return "";
    }

    public String _designercreateview(Object base) {
        Context context = ((View) base).getContext();
        ScrollView scroll = new ScrollView(context) {
            @Override
            public boolean dispatchTouchEvent(MotionEvent event) {
                if (_touchobserver != null && _touchobserver.onTouch(this, event)) {
                    MotionEvent cancel = MotionEvent.obtain(event);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                return super.dispatchTouchEvent(event);
            }
        };
        items = new LinearLayout(context);
        items.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(items,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        scroll.setOnScrollChangeListener((v, x, y, oldX, oldY) -> ba.raiseEvent(this, _eventname + "_scrollchanged", y));
        ((ViewGroup) base).addView(scroll,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        _base = wrap(base);
        _sv = wrap(scroll);
        return "";
    }

    private static B4XViewWrapper wrap(Object view) {
        return (B4XViewWrapper) AbsObjectWrapper.ConvertToWrapper(new B4XViewWrapper(), view);
    }

    public String _clear() {
        items.removeAllViews();
        values.clear();
        return "";
    }

    public String _addtextitem(Object text, Object value) {
        BALayout panel = new BALayout(items.getContext());
        TextView label = new TextView(items.getContext());
        label.setText(BA.ObjectToCharSequence(text));
        int padding = Common.DipToCurrent(10);
        label.setPadding(padding, padding, padding, padding);
        panel.addView(label,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.setOnClickListener(v -> ba.raiseEvent(this, _eventname + "_itemclick", items.indexOfChild(v), value));
        items.addView(panel,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        values.add(value);
        return "";
    }

    public int _getsize() {
        return values.size();
    }

    public B4XViewWrapper _getpanel(int index) {
        return wrap(items.getChildAt(index));
    }

    public Object _getvalue(int index) {
        return values.get(index);
    }

    public String _scrolltoitem(int index) {
        ((ScrollView) _sv.getObject()).smoothScrollTo(0, items.getChildAt(index).getTop());
        return "";
    }
}
