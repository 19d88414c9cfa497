/*
 * After Radio resets the connection, the app must ask again for the version and the station list,
 * so each command is counted twice.
 */
package com.raldenor.karadio.rc;

import org.junit.Test;

public class StreamErrorTest extends RadioTest {
    @Test
    public void aStreamErrorReconnects() throws Exception {
        App.connect("127.0.0.1");
        radio.reset();
        App.until(() -> count("sys.version") == 2 && count("cli.list") == 2);
    }
}
