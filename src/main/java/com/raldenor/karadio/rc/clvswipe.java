/*
 * Swipe and pull gestures on a customlistview all arrive in _touched, which this class registers
 * as the list's touch observer. On touch down it finds the item panel under the finger. A drag
 * that is mostly sideways then opens that item's action buttons, for leftward drags only. A long
 * downward drag while the list is at its top shows the refresh panel instead. Only one item is
 * open at a time: _lastswiped holds it, and _closelastswiped undoes what _open added. Item values
 * must be _swipeitem objects made by _createitemvalue, since _open casts the value to read its
 * actions.
 */
package com.raldenor.karadio.rc;

import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4a.objects.B4XViewWrapper;
import anywheresoftware.b4a.objects.collections.List;
import anywheresoftware.b4a.objects.collections.Map;

import b4a.example3.customlistview;

// Swipe actions and pull to refresh for a list: swiping an item sideways uncovers its action buttons, and tapping one
// raises <event>_actionclicked(index, action); pulling the list down past its top shows the refresh panel and raises
// <event>_refreshrequested
public class clvswipe {
    /**
     * The value stored for each list item. Actions holds the button titles as Strings, laid out
     * left to right in list order.
     */
    public static class _swipeitem {
        public Object Value;
        public List Actions;
    }

    public BA ba;
    public customlistview _clv;
    public String _eventname = "";
    /**
     * Maps an action title to the colour int of its button. _initialize creates it empty, so
     * callers fill it; an action without an entry gets a gray button.
     */
    public Map _actioncolors;
    public B4XViewWrapper _pulltorefreshpanel;
    /**
     * Index of the item whose buttons are shown, or -1 when none is.
     */
    public int _lastswiped = -1;
    /**
     * Item under the last touch down, or -1 when the touch landed outside every item.
     */
    public int _touchedindex = -1;
    public float _downx;
    public float _downy;
    /**
     * _swiping and _pulled make each gesture start at most one swipe and one refresh, until the
     * next touch down resets both.
     */
    public boolean _swiping;
    public boolean _pulled;

    public String _initialize(BA ba, customlistview clv, Object module, String eventName) throws Exception {
        this.ba = ba;
        _clv = clv;
        _eventname = eventName.toLowerCase(BA.cul);
        _actioncolors = new Map();
        _actioncolors.Initialize();
        // From here on every touch on the list reaches _touched.
        clv._touchobserver = this::_touched;
        return "";
    }

    public Object _createitemvalue(Object value, List actions) throws Exception {
        _swipeitem item = new _swipeitem();
        item.Value = value;
        item.Actions = actions;
        return item;
    }

    /**
     * Returns false on touch down. After that it returns true only once a swipe has started in the
     * current gesture, so the later events of that gesture are reported as taken.
     */
    public boolean _touched(View list, MotionEvent event) {
        // 10 dip of travel must pass before a drag counts as a swipe, so a tap with a slight
        // wobble stays a tap.
        int slop = Common.DipToCurrent(10);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                _downx = event.getX();
                _downy = event.getY();
                _swiping = false;
                _pulled = false;
                _touchedindex = -1;
                // Adds the scroll offset to get a content coordinate. A touch at y 100 with scroll
                // 400 gives 500, which falls in a panel spanning 450 to 550. The interval is
                // half-open, so a y on a shared edge matches only the lower panel.
                float y = _downy + list.getScrollY();
                for (int i = 0; i < _clv._getsize(); i++) {
                    View panel = (View) _clv._getpanel(i).getObject();
                    if (panel.getTop() <= y && y < panel.getBottom()) {
                        _touchedindex = i;
                    }
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = event.getX() - _downx;
                float dy = event.getY() - _downy;
                // A swipe needs more than the slop sideways and more sideways than vertical
                // travel. With dx -30 and dy 12 it starts; with dx -30 and dy 40 it does not.
                if (!_swiping && _touchedindex >= 0 && Math.abs(dx) > slop && Math.abs(dx) > Math.abs(dy)) {
                    _swiping = true;
                    // Any open item closes as a swipe starts. A rightward swipe opens nothing, so
                    // swiping right only closes.
                    _closelastswiped();
                    if (dx < 0) {
                        _open(_touchedindex);
                    }
                }
                // The pull counts only at scroll top, outside a swipe, and once per gesture.
                // Raising the event leaves the panel visible until _refreshcompleted hides it.
                if (!_swiping && !_pulled && _pulltorefreshpanel != null && list.getScrollY() == 0
                        && dy > Common.DipToCurrent(70)) {
                    _pulled = true;
                    _pulltorefreshpanel.setVisible(true);
                    ba.raiseEvent(this, _eventname + "_refreshrequested");
                }
                return _swiping;
            default:
                return _swiping;
        }
    }

    /**
     * Builds a row of 80-dip buttons, one per action, and places it at the panel's end. It then
     * slides the panel's first child left by the row's width so the buttons show; three actions
     * give 240 dip. The first child is taken to be the item's content.
     */
    public String _open(int index) {
        ViewGroup panel = (ViewGroup) _clv._getpanel(index).getObject();
        List actions = ((_swipeitem) _clv._getvalue(index)).Actions;
        LinearLayout buttons = new LinearLayout(panel.getContext());
        int width = Common.DipToCurrent(80);
        int total = width * actions.getSize();
        for (int i = 0; i < actions.getSize(); i++) {
            String action = (String) actions.Get(i);
            Button button = new Button(panel.getContext());
            button.setText(action);
            button.setTextColor(Color.BLACK);
            Object color = _actioncolors.Get(action);
            button.setBackgroundColor(color == null ? Color.GRAY : (Integer) color);
            // The index and action are captured when the row is built. A tap closes the row before
            // raising actionclicked with them.
            button.setOnClickListener(v -> {
                _closelastswiped();
                ba.raiseEvent(this, _eventname + "_actionclicked", index, action);
            });
            buttons.addView(button, new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        panel.addView(buttons, new FrameLayout.LayoutParams(total, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.END));
        panel.getChildAt(0).setTranslationX(-total);
        _lastswiped = index;
        return "";
    }

    public String _closelastswiped() {
        // The range check skips undoing when the list has shrunk below the stored index, but the
        // index is still cleared.
        if (_lastswiped >= 0 && _lastswiped < _clv._getsize()) {
            ViewGroup panel = (ViewGroup) _clv._getpanel(_lastswiped).getObject();
            panel.getChildAt(0).setTranslationX(0);
            // Removes every child after the first, which takes away the button row _open added.
            panel.removeViews(1, panel.getChildCount() - 1);
        }
        _lastswiped = -1;
        return "";
    }

    /**
     * The panel goes over the list's base view, hidden until a pull shows it.
     */
    public String _setpulltorefreshpanel(B4XViewWrapper panel) throws Exception {
        _pulltorefreshpanel = panel;
        panel.setVisible(false);
        ((ViewGroup) _clv._base.getObject()).addView((View) panel.getObject());
        return "";
    }

    /**
     * Needs _setpulltorefreshpanel to have run first, since _pulltorefreshpanel starts unset.
     */
    public String _refreshcompleted() throws Exception {
        _pulltorefreshpanel.setVisible(false);
        return "";
    }
}
