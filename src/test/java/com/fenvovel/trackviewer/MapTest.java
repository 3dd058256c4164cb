package com.fenvovel.trackviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenvovel.comm.Proxyer;
import com.fenvovel.database.DataManager;
import com.fenvovel.trackviewer.map.MapDataManager;
import com.fenvovel.trackviewer.map.MapPushpin;
import com.fenvovel.util.Util;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import trackingserver.TrackingServer;

public class MapTest extends AppHost {
    TrackViewerActivity main;
    GMapActivity map;

    void openMap(String email, String password) throws Exception {
        main = logIn(email, password);
        main.getTabHost().setCurrentTabByTag(TrackViewerActivity.MAPVIEW);
        map = (GMapActivity) tab(main, TrackViewerActivity.MAPVIEW);
        // Both must hold: the progress dialog is gone and MapDataManager marks its data received.
        idleUntil(() -> map.progressDialog == null && MapDataManager.getInstance().isReceived());
    }

    String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A pin counts as shown when its pixel lies within the map view's bounds; the width check
     * first rules out a view that was never laid out.
     */
    void assertAllPinsShow() {
        assertTrue(map.mapView.getWidth() > 0);
        for (MapPushpin pin : MapDataManager.getInstance().getPushPins()) {
            Point p = Util.toPixel(map.mapView, pin.getGeoPoint());
            assertTrue(p.x >= 0 && p.x <= map.mapView.getWidth() && p.y >= 0 && p.y <= map.mapView.getHeight());
        }
    }

    /**
     * Maximum zoom, centred far from the pins, puts them off screen, so View All has to move and
     * zoom out for the check to pass.
     */
    void zoomAway() {
        map.mapController.setZoom(21);
        map.mapController.animateTo(Util.getGeoPoint(-33.86, 151.2));
    }

    @Test
    public void pinsForLocatedDevicesAndViewAllFitsThem() throws Exception {
        openMap(EMAIL, PASSWORD);
        // There are three devices but two pins, because the third has no location, as the toast
        // test below shows.
        assertEquals(2, map.devicesOverlay.size());
        zoomAway();
        map.findViewById(R.id.viewall).performClick();
        assertAllPinsShow();
        zoomAway();
        // The menu item has to fit the pins just as the button does.
        map.onOptionsItemSelected(menu(map).findItem(GMapActivity.MENU_VIEW_ALL_ID));
        assertAllPinsShow();
    }

    @Test
    public void aTapOnAPinShowsItsPopupAndThenItsDetails() throws Exception {
        openMap(EMAIL, PASSWORD);
        MapPushpin truck = MapDataManager.getInstance().getPushPins().get(0);
        Point p = Util.toPixel(map.mapView, truck.getGeoPoint());
        long now = SystemClock.uptimeMillis();
        // The tap lands 4 pixels above the pin's anchor point.
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, p.x, p.y - 4, 0));
        map.mapView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, p.x, p.y - 4, 0));
        assertTrue(map.mPopupView.getParent() == map.mapView);
        assertEquals("1. Truck 1", text(map.mPopupView, R.id.title));
        assertEquals(truck.getDate(), text(map.mPopupView, R.id.date));

        map.mPopupView.performClick();
        assertEquals(View.VISIBLE, map.detailLayout.getVisibility());
        // The details list PTN, date and street address when the device has one.
        assertTrue(text(map.detailLayout, R.id.details_content).startsWith("PTN: 4155550101\nDate: " + truck.getDate()
                + "\nAddress: 1 Market St San Francisco CA 94105"));
        map.findViewById(R.id.btn_next).performClick();
        assertEquals("2. Van 2", text(map.detailLayout, R.id.details_title));
        // Van 2 has no street address, so its coordinates are shown instead.
        assertTrue(text(map.detailLayout, R.id.details_content).endsWith("Address: 37.8044, -122.2712"));
        map.findViewById(R.id.btn_next).performClick();
        // Next wraps from the last pin back to the first.
        assertEquals("1. Truck 1", text(map.detailLayout, R.id.details_title));
        map.findViewById(R.id.btn_previous).performClick();
        // Previous from Truck 1 wraps back to Van 2, and the popup moves with the details.
        assertEquals("2. Van 2", text(map.mPopupView, R.id.title));
        map.findViewById(R.id.btn_close).performClick();
        assertEquals(View.GONE, map.detailLayout.getVisibility());
    }

    @Test
    public void satelliteTogglesAndRefreshReloadsAfterAServerError() throws Exception {
        openMap(EMAIL, PASSWORD);
        map.findViewById(R.id.btn_satellite).performClick();
        assertTrue(map.isEnableSatelliteStyle);

        // Refresh logs in again with the stored password, so a wrong one makes the server reject
        // it.
        DataManager.getInstance().put("KEY_PASSWORD", "wrong");
        map.findViewById(R.id.refresh).performClick();
        // Waits until the error message is up and the map holds its dialog; the next refresh must
        // clear it.
        idleUntil(() -> "Invalid email or password".equals(dialogMessage()) && map.dialog != null);
        DataManager.getInstance().put("KEY_PASSWORD", PASSWORD);
        map.onOptionsItemSelected(menu(map).findItem(GMapActivity.MENU_REFRESH_ID));
        // After a good refresh neither dialog remains, and both pins are rebuilt.
        idleUntil(() -> map.dialog == null && map.progressDialog == null);
        assertEquals(2, map.devicesOverlay.size());
    }

    @Test
    public void aSelectedDeviceWithoutALocationShowsAToast() throws Exception {
        openMap(EMAIL, PASSWORD);
        DeviceListActivity devices = (DeviceListActivity) tab(main, TrackViewerActivity.DEVICES);
        // Position 2 is Trailer 3, which has no location, so selecting it gives a toast with its
        // number instead of a pin.
        devices.getListView().performItemClick(null, 2, 2);
        idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No location for 4155550103", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFailedRequestIsShown() throws Exception {
        main = logIn(EMAIL, PASSWORD);
        // The address is changed after login so that only the map's own request fails.
        DataManager.getInstance().put("KEY_SERVER", "http://127.0.0.1:1");
        Proxyer.getInstance().update();
        main.getTabHost().setCurrentTabByTag(TrackViewerActivity.MAPVIEW);
        // Opening the tab starts the load; its error text differs from the login screen's.
        idleUntil(() -> "Network error! Please try again.".equals(dialogMessage()));
    }

    @Test
    public void pageButtonsStepThroughMoreThan100Devices() throws Exception {
        // 150 devices, all with a location and each 0.01 degrees further north, so every device on
        // a page gets a pin.
        JSONArray devices = new JSONArray();
        for (int i = 0; i < 150; i++) {
            devices.put(new JSONObject().put("deviceName", "Unit " + i).put("ptn", String.valueOf(5550000 + i))
                    .put("location", new JSONObject().put("time", "1765965600000").put("lat", "" + i * 0.01)
                            .put("lon", "0.5").put("streetAddress", new JSONObject().put("street", "Road " + i))));
        }
        // A temporary accounts file lets the second server serve only this one account.
        File data = File.createTempFile("accounts", ".json");
        Files.write(data.toPath(), new JSONObject().put("accounts", new JSONArray().put(new JSONObject()
                .put("email", "many@example.com").put("password", "many").put("devices", devices)))
                .toString().getBytes("UTF-8"));
        TrackingServer many = new TrackingServer(data.getPath());
        try {
            // AppHost's setup points KEY_SERVER and Proxyer back at the shared server before the
            // next test.
            DataManager.getInstance().put("KEY_SERVER", many.url());
            Proxyer.getInstance().update();
            openMap("many@example.com", "many");
            assertEquals(View.VISIBLE, map.findViewById(R.id.group).getVisibility());
            Button previous = (Button) map.findViewById(R.id.previous);
            Button next = (Button) map.findViewById(R.id.next);
            // On the first page the previous button reads Last 100.
            assertEquals("Last 100 Next 100", previous.getText() + " " + next.getText());
            // A page holds 100 pins, out of 150 devices.
            assertEquals(100, map.devicesOverlay.size());
            // Each row gives the button to press, the label of the first pin once the page loads,
            // and both button labels afterwards; the page starting at Unit 50 runs to Unit 149,
            // the last 100.
            String[][] steps = { { "next", "51. Unit 50", "Previous 100 First 100" },
                    { "next", "1. Unit 0", "Previous 100 Next 100" },
                    { "previous", "51. Unit 50", "Previous 100 Next 100" },
                    { "previous", "1. Unit 0", "Last 100 Next 100" } };
            for (String[] step : steps) {
                (step[0].equals("next") ? next : previous).performClick();
                // Pages load on an HTTP thread; waiting for the expected first label keeps the
                // labels of the old page from being read.
                idleUntil(() -> map.progressDialog == null
                        && step[1].equals(MapDataManager.getInstance().getPushPins().get(0).getLabelString()));
                assertEquals(step[2], previous.getText() + " " + next.getText());
            }
        } finally {
            // The extra server is stopped even when an assertion fails.
            many.stop();
        }
    }
}
