/*
 * Provides only the process-globals hook, which sets nothing up.
 */
package com.raldenor.karadio.rc;

// The statemanager module: the app keeps none of its process globals
public class statemanager {
    public static String _process_globals() throws Exception {
        return "";
    }
}
