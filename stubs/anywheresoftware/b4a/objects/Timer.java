// Replacement of the app runtime's Timer (stubs/): raises <name>_tick every interval on the main thread while
// enabled.
package anywheresoftware.b4a.objects;

import anywheresoftware.b4a.BA;

public class Timer {
    private BA ba;
    private String event;
    private long interval;
    private Runnable tick;

    public void Initialize(BA ba, String eventName, long interval) {
        setEnabled(false);
        this.ba = ba;
        this.event = eventName.toLowerCase(BA.cul) + "_tick";
        this.interval = interval;
    }

    public void setInterval(long interval) {
        this.interval = interval;
        if (tick != null)
            setEnabled(true);
    }

    public void setEnabled(boolean enabled) {
        if (tick != null)
            BA.handler.removeCallbacks(tick);
        tick = null;
        if (enabled) {
            Runnable r = new Runnable() {
                public void run() {
                    BA.handler.postDelayed(this, interval);
                    ba.raiseEvent(Timer.this, event);
                }
            };
            tick = r;
            BA.handler.postDelayed(r, interval);
        }
    }
}
