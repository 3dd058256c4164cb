/*
 * Shows device positions as pushpins on a Google map and lets the user page through data, refresh,
 * fit all pins, switch to satellite view and open a detail panel for the selected pin. On resume,
 * if MapDataManager has received nothing yet, the activity gives it the device list and requests a
 * refresh. MapDataManager then calls back into dataParsed and the other listener methods, and each
 * of them posts its UI work with runOnUiThread. The progressDialog field doubles as the marker of
 * a load in progress. isRefreshing decides whether new data keeps the current camera, and isExited
 * is reported through isExiting.
 */
package com.fenvovel.trackviewer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.fenvovel.comm.ActivityCallback;
import com.fenvovel.comm.ITVActivity;
import com.fenvovel.device.DeviceInfo;
import com.fenvovel.device.DeviceManager;
import com.fenvovel.trackviewer.map.DeviceOverlay;
import com.fenvovel.trackviewer.map.MapDataManager;
import com.fenvovel.trackviewer.map.MapInfo;
import com.fenvovel.trackviewer.map.MapPushpin;
import com.fenvovel.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * GMapActivity is the activity which displays the map.
 * 
 */
public class GMapActivity extends MapActivity implements MapDataManager.MapDataParseListener,
        DeviceOverlay.onClickPushpinListener, ITVActivity {

    /**
     * Zoom set when the map is created and again before zoomToSpan in showAllPTN, so the span fit
     * always starts from a wide view.
     */
    static final int VIEW_ALL_ZOOM_LEVEL = 3;

    /**
     * Minimum zoom used when centring on a selected pushpin; setPopupZoomLevel only ever zooms in
     * to this level, never out.
     */
    static final int VIEW_SINGLE_ZOOM_LEVEL = 14;

    /**
     * Holds the satellite state because the toggle flips from this field, not from the map view;
     * starts false, so the map opens in street style.
     */
    boolean isEnableSatelliteStyle;

    /**
     * Detail panel for the selected pushpin; it is hidden before every load so stale details are
     * not shown over new data.
     */
    LinearLayout detailLayout;

    MapView mapView;

    MapController mapController;

    DeviceOverlay devicesOverlay;

    /**
     * Non-null only while a load is showing; onResume skips the initial load when it is set, and
     * showProgress never creates a second dialog.
     */
    ProgressDialog progressDialog;

    /**
     * Error dialog from showError; dismiss() closes it together with the progress dialog.
     */
    AlertDialog dialog;

    static final int MENU_VIEW_ALL_ID = 0;

    static final int MENU_REFRESH_ID = 1;

    /**
     * Info-window view handed to DeviceOverlay; clicking it opens the detail panel.
     */
    View mPopupView;

    Vector<DeviceInfo> deviceList;

    /**
     * Set by refresh() and cleared in dataParsed, so a user refresh with a selected pin keeps the
     * current camera instead of recentring.
     */
    boolean isRefreshing;

    /**
     * Starts true and becomes false in onResume; finish and finishActivity set it back to true.
     */
    boolean isExited = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.googlemap);
        mapView = (MapView) this.findViewById(R.id.mapview);
        mapView.setBuiltInZoomControls(true);
        mapController = mapView.getController();
        mapView.setSatellite(isEnableSatelliteStyle);
        mapController.setZoom(VIEW_ALL_ZOOM_LEVEL);
        // Must run before any request, because doRequestRefresh, request and dataParsed all
        // dereference devicesOverlay.
        initOverlay();
        detailLayout = (LinearLayout) this.findViewById(R.id.detailsView);

        ImageButton btnSatellite = (ImageButton) this.findViewById(R.id.btn_satellite);
        btnSatellite.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The map gets the negation of the old field value first, then the field is
                // flipped to match it.
                mapView.setSatellite(!isEnableSatelliteStyle);
                isEnableSatelliteStyle = !isEnableSatelliteStyle;
                mapView.invalidate();
                addMapAction("SATELLITE");
            }
        });

        // The paging buttons (previous/next) are pinned to the top of the map view itself.
        MapView.LayoutParams layoutParams = new MapView.LayoutParams(MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, 0, 0, Gravity.TOP);
        LinearLayout group = (LinearLayout) Util.inflate(R.layout.group);
        mapView.addView(group, layoutParams);

        group.findViewById(R.id.previous).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // request() hides the popup and detail panel and shows progress before asking
                // MapDataManager for the page.
                request(MapDataManager.REQUEST_PREVIOUS_DATA);
                addMapAction("PREVIOUS_PAGE");
            }
        });
        group.findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                request(MapDataManager.REQUEST_NEXT_DATA);
                addMapAction("NEXT_PAGE");
            }
        });

        findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                refresh();
            }
        });

        findViewById(R.id.viewall).setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                viewall();
            }
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * The close, previous and next handlers are attached each time the popup is clicked, replacing
     * the ones from the previous click.
     */
    public void initOverlay() {
        mPopupView = Util.inflate(R.layout.infowindow);
        devicesOverlay = new DeviceOverlay(mapView, this, mPopupView);

        mPopupView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                addMapAction("MAP_DETAIL");
                detailLayout.setBackgroundResource(R.drawable.corner);
                detailLayout.setVisibility(View.VISIBLE);
                // The detail panel is filled from MapDataManager's current popup, not from the
                // clicked view.
                updateDetail(MapDataManager.getInstance().getPopup());
                mapView.invalidate();
                Button btnClose = (Button) findViewById(R.id.btn_close);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        detailLayout.setVisibility(View.GONE);
                    }
                });

                Button btnPrevious = (Button) GMapActivity.this.findViewById(R.id.btn_previous);
                Button btnNext = (Button) GMapActivity.this.findViewById(R.id.btn_next);

                btnPrevious.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        addMapAction("PREVIOUS");
                        // Only MapDataManager's selection is moved here; this handler updates no
                        // view itself.
                        MapDataManager.getInstance().changePopup(MapDataManager.PREVIOUS_POPUP);
                    }
                });
                btnNext.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        addMapAction("NEXT");
                        MapDataManager.getInstance().changePopup(MapDataManager.NEXT_POPUP);
                    }
                });
            }
        });
    }

    /**
     * Opens the popup at selectedIndex and moves the map and detail panel to the given pushpin.
     */
    public void showPopup(int selectedIndex, MapPushpin pushpin) {
        devicesOverlay.showPopup(selectedIndex);
        updateDetail(pushpin);
    }

    public void showPopupError() {
        Toast.makeText(getApplicationContext(), R.string.only_one_position, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Map view
        FlurryAgent.logEvent("VISIT_MAP", true);
        // The initial load runs only when no load is showing and MapDataManager holds no data, so
        // returning to this tab keeps the map already shown.
        if (progressDialog == null) {
            if (!MapDataManager.getInstance().isReceived()) {
                deviceList = DeviceManager.getInstance().getList();
                MapDataManager.getInstance().init(deviceList, this);
                doRequestRefresh();
            }
        }

        // Registered as top activity before the pending callback runs, so the callback can reach
        // this activity through MyApplication.
        MyApplication.getInstance().setTopActivity(this);
        isExited = false;
        ActivityCallback.IActivityCallback callback = ActivityCallback.getInstance().getCallback();
        if (callback != null) {
            callback.onCall();
        }
    }

    @Override
    protected void onPause() {
        // Closes the timed VISIT_MAP event opened in onResume.
        FlurryAgent.endTimedEvent("VISIT_MAP");
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Menu items route to the same methods as the on-screen viewall and refresh buttons.
        menu.add(Menu.NONE, MENU_VIEW_ALL_ID, Menu.NONE, "View all");
        menu.add(Menu.NONE, MENU_REFRESH_ID, Menu.NONE, "Refresh");
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case MENU_VIEW_ALL_ID:
            viewall();
            return true;
        case MENU_REFRESH_ID:
            refresh();
            return true;
        default:
            break;
        }
        return false;
    }

    void viewall() {
        addMapAction("VIEW_ALL");
        showAllPTN();
    }

    void refresh() {
        addMapAction("REFRESH");
        isRefreshing = true;
        doRequestRefresh();
    }

    /**
     * The result arrives later through dataParsed, which also dismisses the progress dialog.
     */
    private void doRequestRefresh() {
        showProgress("Loading...");
        devicesOverlay.dismissPopupView();
        detailLayout.setVisibility(View.GONE);
        MapDataManager.getInstance().refresh();
    }

    /**
     * dir is MapDataManager.REQUEST_PREVIOUS_DATA or REQUEST_NEXT_DATA; this does the same UI
     * reset as doRequestRefresh.
     */
    private void request(int dir) {
        showProgress("Loading...");
        detailLayout.setVisibility(View.GONE);
        devicesOverlay.dismissPopupView();
        MapDataManager.getInstance().request(this, dir);
    }

    /**
     * Resets the zoom, centres on the data and fits its span; it does nothing while MapDataManager
     * has no current map info.
     */
    private void showAllPTN() {
        MapInfo mapInfo = MapDataManager.getInstance().getCurMapInfo();
        if (mapInfo != null) {
            mapController.setZoom(VIEW_ALL_ZOOM_LEVEL);
            mapController.animateTo(mapInfo.getCenter());
            mapController.zoomToSpan(mapInfo.getSpanWidth(), mapInfo.getSpanHeight());
        }
    }

    /**
     * A null pushpin leaves the map and the panel unchanged.
     */
    private void updateDetail(MapPushpin pushpin) {
        if (pushpin != null) {
            mapController.animateTo(pushpin.getGeoPoint());
            TextView detailsTitle = (TextView) (detailLayout.findViewById(R.id.details_title));
            TextView detailsContent = (TextView) (detailLayout.findViewById(R.id.details_content));
            detailsTitle.setText(pushpin.getLabelString());
            detailsContent.setText(pushpin.getDetailPosition());
            mapView.invalidate();
        }
    }

    /**
     * Overlay tap: the selection is stored in MapDataManager first, then read back to fill the
     * detail panel.
     */
    public void onTap(int index) {
        MapDataManager.getInstance().setPopup(index);
        updateDetail(MapDataManager.getInstance().getPopup());
        mapView.invalidate();
    }

    public void onDismiss() {

    }

    /**
     * Posted to the UI thread; if a dialog is already up, the call is ignored and the first
     * message stays.
     */
    public void showProgress(final String info) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(GMapActivity.this);
                    progressDialog.setMessage(info);
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                }
            }
        });
    }

    /**
     * Both fields are nulled so the next showProgress creates a fresh dialog and onResume sees no
     * load in progress.
     */
    public void dismiss() {
        runOnUiThread(new Runnable() {
            public void run() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });
    }

    /**
     * dismiss() is posted before the new dialog is created, so it cannot close or null the error
     * dialog made here.
     */
    public void showError(final String msg) {
        dismiss();
        runOnUiThread(new Runnable() {
            public void run() {
                dialog = new AlertDialog.Builder(GMapActivity.this).setTitle("Error").setMessage(msg)
                        .setPositiveButton("OK", null).create();
                dialog.show();
            }
        });
    }

    /*
     * log the map action information.
     */
    private void addMapAction(String action) {
        // One MAP_ACTION event per user action, with the action name as MAP_ACTION_TYPE.
        Map<String, String> flurryParams = new HashMap<String, String>();
        flurryParams.put("MAP_ACTION_TYPE", action);
        FlurryAgent.logEvent("MAP_ACTION", flurryParams);
    }

    /*
     * Clean the map.
     */
    public void cleanMap() {
        // Removes every overlay; dataParsed adds devicesOverlay back right after.
        mapView.getOverlays().clear();
    }

    /**
     * curPopIndex of -1 means no selection. A refresh with a selection only reopens the popup. A
     * selection without a refresh centres on the pin and zooms to at least VIEW_SINGLE_ZOOM_LEVEL.
     * No selection fits all pins.
     */
    public synchronized void dataParsed(final Vector<MapPushpin> locations, final int curPopIndex) {
        runOnUiThread(new Runnable() {
            public void run() {
                dismiss();
                cleanMap();
                MapPushpin pushpin = MapDataManager.getInstance().getPopup();
                // cleanMap removed the overlay, so it must be filled and added again before
                // showPopup or the pins stay hidden.
                devicesOverlay.add(locations);
                mapView.getOverlays().add(devicesOverlay);
                // -1 means no popup is selected
                if (isRefreshing && curPopIndex != -1) {
                    devicesOverlay.showPopup(curPopIndex);
                } else if (curPopIndex != -1) {
                    mapController.animateTo(pushpin.getGeoPoint());
                    setPopupZoomLevel();
                    devicesOverlay.showPopup(curPopIndex);
                } else {
                    showAllPTN();
                }
                isRefreshing = false;
                mapView.invalidate();
            }
        });
    }

    /**
     * Only zooms in: at zoom 10 the map goes to 14, while at zoom 16 it stays at 16.
     */
    public void setPopupZoomLevel() {
        int zoom = mapView.getZoomLevel();
        if (zoom < VIEW_SINGLE_ZOOM_LEVEL) {
            mapController.setZoom(VIEW_SINGLE_ZOOM_LEVEL);
        }
    }

    /**
     * Shows or hides the paging button group.
     */
    public void showSplitButton(boolean isEnable) {
        findViewById(R.id.group).setVisibility(isEnable ? View.VISIBLE : View.GONE);
    }

    /**
     * Toast text is the no_location string followed by a space and ptn.
     */
    public void showNoPTN(final String ptn) {
        runOnUiThread(new Runnable() {
            public void run() {
                Toast.makeText(GMapActivity.this, getString(R.string.no_location) + " " + ptn, 2000).show();
            }
        });
    }

    /**
     * Sets the previous-button label from a string resource id, on the UI thread.
     */
    public void changeLeftButton(final int resourceId) {
        runOnUiThread(new Runnable() {
            public void run() {
                ((Button) GMapActivity.this.findViewById(R.id.previous)).setText(Util.getString(resourceId));
            }
        });
    }

    public void changeRightButton(final int resourceId) {
        runOnUiThread(new Runnable() {
            public void run() {
                ((Button) GMapActivity.this.findViewById(R.id.next)).setText(Util.getString(resourceId));
            }
        });
    }

    /**
     * True before the first onResume and after finish or finishActivity.
     */
    public boolean isExiting() {
        return isExited;
    }

    public Activity getActivity() {
        return this;
    }

    @Override
    public void finish() {
        super.finish();
        isExited = true;
    }

    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
        isExited = true;
    }
}
