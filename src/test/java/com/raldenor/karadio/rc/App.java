/*
 * Tests drive main through these static helpers over Robolectric. start builds the activity and
 * follows the restarts it requests. idle advances the paused main looper by fake time. until
 * alternates idling with real sleeps, so that work on background threads can finish. Most helpers
 * end with a short idle so a tap's effects have run before the test looks. main.mostCurrent is
 * read again after restarts, because the activity object changes.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.function.BooleanSupplier;

// Drives main as Android and a user would: starts, waits, taps, types and answers its boxes
class App {
    // Starts main, and starts it again when it restarts itself (first start, theme change)
    static main start() {
        Robolectric.buildActivity(main.class).setup();
        return restarted();
    }

    static main restarted() {
        Intent next;
        // Each activity start the app requested is built as a new main from its intent. The loop
        // ends when no request is left.
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            idle(200);
            Robolectric.buildActivity(main.class, next).setup();
        }
        idle(300);
        return main.mostCurrent;
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    // Runs the main looper until the condition holds, for at most 10 s of real time
    static void until(BooleanSupplier condition) {
        // The limit is real time. Each round also advances fake time by 20 ms and sleeps 20 ms of
        // real time for the worker threads.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(20);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    // Taps a button of the next message box as soon as it shows; a modal box holds the main thread meanwhile
    static void answerNextBox(int button) {
        // Remembers the box already shown, so the thread waits for a newer one rather than
        // answering the old box.
        AlertDialog before = box();
        Thread answer = new Thread(() -> {
            AlertDialog shown;
            while ((shown = box()) == before || !shown.isShowing())
                Thread.yield();
            AlertDialog dialog = shown;
            // The thread spins off the main thread. The click is posted to the main looper, where
            // the dialog's views must be touched.
            new Handler(Looper.getMainLooper()).post(() -> dialog.getButton(button).performClick());
        });
        // Daemon, so a box that never shows does not keep the test JVM alive.
        answer.setDaemon(true);
        answer.start();
    }

    // Starts the app and connects it to the address, through Settings, until the radio page lists the stations
    static main connect(String address) {
        main app = start();
        app._txb_s_ip_1.setText(address);
        app._rb_s_1.setChecked(true);
        app._btnsetingsok.getObject().performClick();
        // Reads the list from mostCurrent because connecting may have restarted the activity.
        until(() -> main._opened_page == main._radio_page && main.mostCurrent._clv._getsize() > 0);
        return main.mostCurrent;
    }

    static void menu(main app, String title) {
        RoboMenu menu = new RoboMenu(app);
        app.onCreateOptionsMenu(menu);
        // Clicks every item whose title matches.
        for (int i = 0; i < menu.size(); i++)
            if (menu.getItem(i).getTitle().equals(title))
                ((RoboMenuItem) menu.getItem(i)).click();
        idle(100);
    }

    // The label of the list's item
    static TextView item(main app, int index) {
        // Takes the label to be the panel's first child, the same child clvswipe slides aside.
        return (TextView) ((ViewGroup) app._clv._getpanel(index).getObject()).getChildAt(0);
    }

    static int colour(View view) {
        // Returns 0 for a view without a background. It expects a ColorDrawable otherwise.
        return view.getBackground() == null ? 0 : ((ColorDrawable) view.getBackground()).getColor();
    }

    // Swipes the item to the left and taps its action
    static void swipeAndTap(main app, int index, String action) {
        View panel = (View) app._clv._getpanel(index).getObject();
        float y = panel.getTop() + panel.getHeight() / 2f;
        // Drags 200 px left on the list's scroll view at the panel's middle height, which clvswipe
        // reads as a swipe. The y uses the panel's content position, which matches the touch
        // position only while the list is unscrolled.
        drag((View) app._clv._sv.getObject(), 250, y, 50, y);
        // Child 1 is the button row that clvswipe._open added.
        ViewGroup actions = (ViewGroup) ((ViewGroup) panel).getChildAt(1);
        for (int i = 0; i < actions.getChildCount(); i++)
            if (((TextView) actions.getChildAt(i)).getText().equals(action))
                actions.getChildAt(i).performClick();
        idle(100);
    }

    // Taps the view of that id, as shown now
    static void tap(String id) {
        // Finds the view by its resource id name in the app's package.
        main.mostCurrent.findViewById(main.mostCurrent.getResources().getIdentifier(id, "id",
                main.mostCurrent.getPackageName())).performClick();
        idle(50);
    }

    static void back() {
        // Sends only the key-down event.
        main.mostCurrent.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(100);
    }

    // The latest message box shown (progress dialogs aside)
    static AlertDialog box() {
        AlertDialog latest = null;
        // The last matching dialog in show order wins. ProgressDialog is excluded because it is
        // itself an AlertDialog.
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof AlertDialog && !(d instanceof android.app.ProgressDialog))
                latest = (AlertDialog) d;
        return latest;
    }

    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // Sends a down, five evenly spaced moves and an up. From 250 to 50 the moves land at 210,
        // 170, 130, 90 and 50, with event times 10 to 50 and the up at 60.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 5; i++)
            view.dispatchTouchEvent(MotionEvent.obtain(0, 10 * i, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 60, MotionEvent.ACTION_UP, toX, toY, 0));
        idle(100);
    }
}
