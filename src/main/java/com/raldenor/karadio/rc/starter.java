/*
 * Provides only the process-globals hook, which sets nothing up.
 */
package com.raldenor.karadio.rc;

// The starter module: the app keeps none of its process globals
public class starter {
    public static String _process_globals() throws Exception {
        return "";
    }
}
