// Replacement of the app runtime's ServiceHelper (stubs/). The starter module holds only process globals, which the
// activity initializes itself, so there is no service to start before the activity goes on.
package anywheresoftware.b4a.objects;

import android.app.Activity;

import anywheresoftware.b4a.BA;

public class ServiceHelper {
    public static class StarterHelper {
        public static boolean startFromActivity(Activity activity, BA processBA, Runnable whenDone, boolean b) {
            return true;
        }
    }
}
