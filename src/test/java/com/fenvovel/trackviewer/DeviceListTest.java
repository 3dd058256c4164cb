package com.fenvovel.trackviewer;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvovel.database.DataManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class DeviceListTest extends AppHost {
    TrackViewerActivity main;
    DeviceListActivity devices;

    @Before
    public void openDevices() throws Exception {
        main = logIn(EMAIL, PASSWORD);
        devices = (DeviceListActivity) tab(main, TrackViewerActivity.DEVICES);
    }

    /**
     * Rebuilds each row view from the adapter and joins its name and number texts, so assertions
     * compare what the list would show.
     */
    List<String> rows() {
        ListView list = devices.getListView();
        ListAdapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.deviceName)).getText() + " "
                    + ((TextView) row.findViewById(R.id.devicePtn)).getText());
        }
        return rows;
    }

    @Test
    public void rowsAreNumberedWithFormattedNumbers() {
        // The row numbers and the dash grouping come from the app; the map details show the same
        // first number as 4155550101.
        assertEquals(asList("1. Truck 1 415-555-0101", "2. Van 2 415-555-0102", "3. Trailer 3 415-555-0103"), rows());
    }

    @Test
    public void searchFiltersByNameOrNumberAndClearResets() {
        EditText search = (EditText) devices.findViewById(R.id.search);
        View clear = devices.findViewById(R.id.cancelsearch);
        // Matching ignores case: "VAN" finds "Van 2".
        search.setText("VAN");
        assertEquals(asList("2. Van 2 415-555-0102"), rows());
        assertEquals(View.VISIBLE, clear.getVisibility());
        // A digit query matches inside the number, here its last group.
        search.setText("0103");
        assertEquals(asList("3. Trailer 3 415-555-0103"), rows());
        search.setText("lorry");
        assertEquals(0, rows().size());
        clear.performClick();
        assertEquals(3, rows().size());
        // Clearing brings back all three rows and hides the clear button again.
        assertEquals(View.INVISIBLE, clear.getVisibility());
    }

    @Test
    public void refreshFetchesTheListAgainFromTheButtonAndTheMenu() throws Exception {
        // Refresh logs in again with the stored credentials, so switching them to the second
        // account changes what the list fetches: one device instead of three.
        DataManager.getInstance().put("KEY_LOGIN_NAME", "depot@example.com");
        DataManager.getInstance().put("KEY_PASSWORD", "depot");
        devices.findViewById(R.id.refresh).performClick();
        // The fetch runs on an HTTP thread, so the main looper is pumped until the rows change.
        idleUntil(() -> asList("1. Car A 212-555-0199").equals(rows()));
        assertEquals(1, devices.adapter.getCount());

        DataManager.getInstance().put("KEY_LOGIN_NAME", EMAIL);
        DataManager.getInstance().put("KEY_PASSWORD", PASSWORD);
        // Menu item 0 is expected to refresh, now with the first account again.
        devices.onOptionsItemSelected(menu(devices).getItem(0));
        idleUntil(() -> rows().size() == 3);
    }

    @Test
    public void tappingADeviceOpensItsPinOnTheMap() throws Exception {
        // Position 1 is the second row, "Van 2".
        devices.getListView().performItemClick(null, 1, 1);
        assertEquals(TrackViewerActivity.MAPVIEW, main.getTabHost().getCurrentTabTag());
        GMapActivity map = (GMapActivity) tab(main, TrackViewerActivity.MAPVIEW);
        // The popup is attached to the map view only once the map tab has its data.
        idleUntil(() -> map.mPopupView.getParent() == map.mapView);
        assertEquals("2. Van 2", ((TextView) map.mPopupView.findViewById(R.id.title)).getText().toString());
    }
}
