// Replacement of the app runtime's BA (stubs/): finds the activity's subs by lowercased name, raises events on them on
// the main thread, runs hooks and resumes the resumable subs that wait for an event.
package anywheresoftware.b4a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class BA {
    public static final Handler handler = new Handler(Looper.getMainLooper());
    public static final Locale cul = Locale.US;
    public static Context applicationContext;
    public final Context context;
    public final BALayout vg;
    public final Activity activity;
    public final SharedProcessBA sharedProcessBA;

    public static class SharedProcessBA {
        public WeakReference<BA> activityBA;
        final HashMap<String, Method> subs = new HashMap<>();
        final HashMap<String, ArrayList<Object[]>> waiting = new HashMap<>();
        boolean paused;
        Exception lastException;
    }

    public abstract static class ResumableSub {
        public int state;

        public abstract void resume(BA ba, Object[] result) throws Exception;
    }

    public BA(Context context, BALayout vg, BA processBA, String packageName, String className) {
        this.context = context;
        this.vg = vg;
        activity = context instanceof Activity ? (Activity) context : null;
        sharedProcessBA = processBA == null ? new SharedProcessBA() : processBA.sharedProcessBA;
        if (applicationContext == null)
            applicationContext = context.getApplicationContext();
    }

    public void loadHtSubs(Class<?> cls) {
        for (Method m : cls.getDeclaredMethods())
            if (m.getName().startsWith("_"))
                sharedProcessBA.subs.put(m.getName().toLowerCase(cul), m);
    }

    public Method getSub(String sub) {
        return sharedProcessBA.subs.get("_" + sub.toLowerCase(cul));
    }

    public boolean subExists(String sub) {
        return getSub(sub) != null;
    }

    public void setActivityPaused(boolean paused) {
        sharedProcessBA.paused = paused;
    }

    public boolean runHook(String hook, Object target, Object[] args) {
        Method m = getSub(hook);
        return m != null && Boolean.TRUE.equals(invoke(m, target, args));
    }

    public Object raiseEvent(Object sender, String event, Object... params) {
        return raiseEvent2(sender, false, event, false, params);
    }

    public Object raiseEvent2(Object sender, boolean allowDuringPause, String event, boolean throwErrorIfMissingSub,
            Object... params) {
        event = event.toLowerCase(cul);
        ArrayList<Object[]> waiters = sharedProcessBA.waiting.get(event);
        if (waiters != null) {
            for (Object[] w : waiters) {
                if (w[1] == null || w[1] == sender) {
                    waiters.remove(w);
                    resumeSub((ResumableSub) w[0], this, params);
                    return null;
                }
            }
        }
        if (sharedProcessBA.paused && !allowDuringPause)
            return null;
        // throwErrorIfMissingSub is never read: a missing sub just gives null, whereas B4A's BA
        // throws an error saying the sub was not found.
        Method m = getSub(event);
        return m == null ? null : invoke(m, null, params);
    }

    public void raiseEventFromUI(Object sender, String event, Object... params) {
        handler.post(() -> raiseEvent(sender, event, params));
    }

    public void raiseEventFromDifferentThread(Object sender, Object container, int taskId, String event,
            boolean throwErrorIfMissingSub, Object[] params) {
        handler.post(() -> raiseEvent2(sender, false, event, throwErrorIfMissingSub, params));
    }

    public void waitFor(String event, ResumableSub sub, Object sender) {
        sharedProcessBA.waiting.computeIfAbsent(event.toLowerCase(cul), k -> new ArrayList<>())
                .add(new Object[]{sub, sender});
    }

    public static void resumeSub(ResumableSub sub, BA ba, Object[] result) {
        try {
            sub.resume(ba, result);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * An exception thrown by a sub is rethrown wrapped in a RuntimeException, whereas the B4A
     * runtime catches it and shows its "An error has occurred in sub" dialog.
     */
    private static Object invoke(Method m, Object target, Object[] params) {
        try {
            return m.invoke(target, params == null ? new Object[0] : params);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    public void setLastException(Exception e) {
        sharedProcessBA.lastException = e;
    }

    public Exception getLastException() {
        return sharedProcessBA.lastException;
    }

    // No activity of this app is started for a result
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
    }

    /**
     * Always false in this stub; the B4A runtime answers true when the app runs under its
     * debugging shell.
     */
    public static boolean isShellModeRuntimeCheck(BA ba) {
        return false;
    }

    public static void LogInfo(String message) {
        Log.i("B4A", message);
    }

    public static CharSequence ObjectToCharSequence(Object o) {
        return o instanceof CharSequence ? (CharSequence) o : String.valueOf(o);
    }

    public static String ObjectToString(Object o) {
        return String.valueOf(o);
    }

    public static String NumberToString(long value) {
        return Long.toString(value);
    }

    public static String NumberToString(double value) {
        if (value == Math.rint(value) && !Double.isInfinite(value))
            return Long.toString((long) value);
        return BigDecimal.valueOf(value).stripTrailingZeros().toPlainString();
    }

    public static int switchObjectToInt(Object test, Object... values) {
        for (int i = 0; i < values.length; i++)
            if (values[i].equals(test))
                return i;
        return -1;
    }
}
