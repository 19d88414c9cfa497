/*
 * A custom View is built and placed at left and top in the parent. Its range and value live in
 * fields shared by the drawing and touch code. onDraw turns _value into a filled fraction of the
 * bar. onTouchEvent maps the finger position back to a value, stores it through _setvalue, which
 * redraws, and then raises the event. _min and _max must differ, because the fraction divides by
 * their difference.
 */
package com.raldenor.karadio.rc;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.objects.ActivityWrapper;

// A seek bar drawn in a panel: a rounded track, the part up to the value filled, the value written on it. Touching or
// dragging it sets the value and raises the sub named by the event name with the value as text.
public class mbvseekbar {
    public BA ba;
    public String _eventname = "";
    public int _min;
    public int _max;
    public int _value;
    public View _bar;

    // vertical: the value grows upwards along the height, else rightwards along the width;
    // showvalue: the value is written on the bar
    public String _initialize(BA ba, ActivityWrapper parent, Object module, String eventName, int left, int top,
            int width, int height, double radius, int trackColor, int fillColor, boolean vertical, int min, int max,
            boolean showValue) throws Exception {
        this.ba = ba;
        _eventname = eventName;
        _min = min;
        _max = max;
        // Starts at the minimum, so the bar is drawn empty.
        _value = min;
        Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
        track.setColor(trackColor);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        fill.setColor(fillColor);
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.WHITE);
        // The text size is half the height passed in.
        text.setTextSize(height / 2f);
        text.setTextAlign(Paint.Align.CENTER);
        float r = (float) radius;
        _bar = new View(ba.context) {
            @Override
            protected void onDraw(Canvas canvas) {
                float w = getWidth();
                float h = getHeight();
                // Fraction of the range. With min 0, max 200 and value 50 it is 0.25. _setvalue
                // does not clamp, so the fraction stays within 0 to 1 only for values in range.
                float part = (float) (_value - _min) / (_max - _min);
                canvas.drawRoundRect(0, 0, w, h, r, r, track);
                if (vertical) {
                    // The vertical fill rises from the bottom. With h 200 and part 0.25 it covers
                    // 150 to 200.
                    canvas.drawRoundRect(0, h * (1 - part), w, h, r, r, fill);
                } else {
                    canvas.drawRoundRect(0, 0, w * part, h, r, r, fill);
                }
                if (showValue) {
                    // Moves the baseline down by half of ascent plus descent so the digits sit
                    // centred on the bar.
                    canvas.drawText(BA.NumberToString(_value), w / 2, h / 2 - (text.ascent() + text.descent()) / 2, text);
                }
            }

            @Override
            public boolean onTouchEvent(MotionEvent event) {
                int action = event.getActionMasked();
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
                    // Vertically, a touch at y 50 on a 200-high bar gives 0.75. The clamp to 0..1
                    // pins drags past the ends. Rounding then gives min 0, max 10 and part 0.34
                    // the value 3.
                    float part = vertical ? 1 - event.getY() / getHeight() : event.getX() / getWidth();
                    _setvalue(Math.round(_min + Math.max(0, Math.min(1, part)) * (_max - _min)));
                    // The sender is the View itself. The event fires on every down and move, even
                    // when the value did not change.
                    ba.raiseEvent(this, _eventname, BA.NumberToString(_value));
                }
                // Returns true for every action so the view keeps receiving the moves of the
                // gesture.
                return true;
            }
        };
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);
        lp.leftMargin = left;
        lp.topMargin = top;
        parent.getObject().addView(_bar, lp);
        return "";
    }

    /**
     * Neither clamps nor raises the event; only the touch code raises it.
     */
    public String _setvalue(int value) {
        _value = value;
        _bar.invalidate();
        return "";
    }
}
