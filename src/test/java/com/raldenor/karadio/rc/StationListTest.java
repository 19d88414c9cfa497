/*
 * Checks the list shows Radio's four stations as number and name, then that after one station is
 * removed, both the refresh button and pulling the list down download it again.
 */
package com.raldenor.karadio.rc;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;

public class StationListTest extends RadioTest {
    @Test
    public void theListShowsTheRadiosStationsAndIsDownloadedAgain() {
        main app = App.connect("127.0.0.1");
        String[] shown = {"0 : Alpha FM", "1 : Beta Jazz", "4 : Gamma News", "7 : Delta Classic"};
        assertEquals(shown.length, app._clv._getsize());
        for (int i = 0; i < shown.length; i++)
            assertEquals(shown[i], App.item(app, i).getText().toString());
        // Radio drops one station, so the next download gives three items and "7 : Delta Classic"
        // moves to index 2.
        radio.stations.remove(4);
        app._btn_refresh.getObject().performClick();
        App.until(() -> main.mostCurrent._clv._getsize() == 3);
        assertEquals("7 : Delta Classic", App.item(main.mostCurrent, 2).getText().toString());
        android.widget.TextView pullText = (android.widget.TextView) app._lblpulltorefresh.getObject();
        View progress = (View) app._progressbar1.getObject();
        // Drags the list's scroll view 290 pixels down from near its top; the label and progress
        // bar are checked at once, while the download is still running.
        App.drag((View) app._clv._sv.getObject(), 100, 10, 100, 300);
        assertEquals("Downloading Station list...", pullText.getText().toString());
        assertEquals(View.VISIBLE, progress.getVisibility());
        // Three cli.list commands in all: one for the first load, one for the refresh button and
        // one for the pull.
        App.until(() -> count("cli.list") == 3 && main.mostCurrent._clv._getsize() == 3);
        // Once the download is done, the pull panel is hidden again.
        assertEquals(View.GONE, ((View) app._swipe._pulltorefreshpanel.getObject()).getVisibility());
    }
}
