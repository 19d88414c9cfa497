/*
 * Each subclass gets a fresh Radio per test, shaped by an overridden setUp before it starts and
 * stopped afterwards, along with any Web the test assigned.
 */
package com.raldenor.karadio.rc;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standins.Radio;
import standins.Web;

// A test with the radio stand-in running
@RunWith(RobolectricTestRunner.class)
public abstract class RadioTest {
    Radio radio;
    Web web;

    @Before
    public void startRadio() throws Exception {
        radio = new Radio();
        setUp(radio);
        radio.start();
    }

    // Settings of the stand-in before it starts
    void setUp(Radio radio) {
    }

    @After
    public void stopRadio() throws Exception {
        radio.stop();
        // Only tests that need Web assign it, hence the null check.
        if (web != null)
            web.stop();
    }

    long count(String command) {
        // Streams the list while holding its lock; matches are exact, so count("cli.list") counts
        // only entries equal to that string.
        synchronized (radio.received) {
            return radio.received.stream().filter(command::equals).count();
        }
    }
}
