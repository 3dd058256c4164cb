/*
 * Shows the stored device list with a live search box and lets the user pick a device to view on
 * the map tab. Typing filters through DeviceManager.filter and sets a fresh adapter on the list.
 * Tapping a row records the device's original list index in MapDataManager and switches to the map
 * tab. Refresh, from the button or the menu, replays the saved credentials through
 * LoginManager.login with this activity as listener; dataParsed then updates the adapter and
 * reapplies the current search. UI work in the listener callbacks is posted with runOnUiThread.
 */
package com.fenvovel.trackviewer;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;

import com.flurry.android.FlurryAgent;
import com.fenvovel.database.DataManager;
import com.fenvovel.device.DeviceInfo;
import com.fenvovel.device.DeviceManager;
import com.fenvovel.login.LoginManager;
import com.fenvovel.trackviewer.map.MapDataManager;
import com.fenvovel.ui.BaseListActivity;
import com.fenvovel.ui.DeviceListAdapter;
import com.fenvovel.util.Util;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class DeviceListActivity extends BaseListActivity implements
        AdapterView.OnItemClickListener, LoginManager.LoginStatusListener {
    /**
     * The adapter built in onCreate over the full list. filterList puts new adapters on the list,
     * while dataParsed updates this one.
     */
    DeviceListAdapter adapter;
    EditText mSearchText;
    Button mClearSearch;
    ProgressDialog progressDialog;
    AlertDialog dialog;

    static final String MENU_REFRESH = "Refresh";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.deviceslist);
        Vector<DeviceInfo> devices = DeviceManager.getInstance().getList();
        adapter = new DeviceListAdapter(this, devices);
        setListAdapter(adapter);
        init(devices);
        findViewById(R.id.refresh).setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View v) {
                        refresh();
                    }
                });

    }

    /**
     * Init search controller and actions
     * 
     * @param devices
     *            all devices loaded from local disk
     */
    void init(Vector<DeviceInfo> devices) {

        // With a null list, nothing is wired up: no row clicks and no search handling.
        if (devices != null) {
            getListView().setOnItemClickListener(this);
            mClearSearch = (Button) findViewById(R.id.cancelsearch);
            mSearchText = (EditText) findViewById(R.id.search);
            mSearchText.addTextChangedListener(new TextWatcher() {

                @Override
                public void afterTextChanged(Editable s) {

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                        int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start,
                        int before, int count) {
                    // Filtering runs on every text change, so each keystroke builds a new adapter
                    // from the full list.
                    filterList(s.toString());
                }

            });

            mClearSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing the text fires onTextChanged, which restores the full list and
                    // hides this button.
                    mSearchText.setText("");
                    Util.hideKeySoftInput(DeviceListActivity.this,
                            mSearchText.getWindowToken());
                }
            });
        }
    }

    void filterList(final String s) {
        runOnUiThread(new Runnable() {

            public void run() {
                // The constraint is lowercased here because DeviceManager.filter compares it
                // against lowercased names and ptns without lowercasing it itself. For example,
                // typing "ABC" matches a device named "xabc".
                DeviceListAdapter adapter = new DeviceListAdapter(
                        DeviceListActivity.this, DeviceManager.getInstance()
                                .filter(s.toLowerCase()));
                setListAdapter(adapter);
                if (s.length() > 0) {
                    mClearSearch.setVisibility(View.VISIBLE);
                }
                else {
                    mClearSearch.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    protected void onResume() {
        // The device count is attached to a timed analytics event that onPause ends.
        Map<String, String> deviceParams = new HashMap<String, String>();
        deviceParams.put("DEVICE_CNT",
                String.valueOf(DeviceManager.getInstance().getList().size()));
        FlurryAgent.logEvent("VISIT_DEVICE_LIST", deviceParams, true);
        super.onResume();
        // Focus moves to a holder view, so the search field does not hold focus when the screen
        // resumes.
        View focusHolder = findViewById(R.id.search_focus_holder);
        if (focusHolder != null) {
            focusHolder.requestFocus();
        }
        MyApplication.getInstance().setTopActivity(this);
    }

    protected void onPause() {
        FlurryAgent.endTimedEvent("VISIT_DEVICE_LIST");
        super.onPause();
        Util.hideKeySoftInput(this, mSearchText.getWindowToken());
    }

    /**
     * Listen User checks the device location
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
            long id) {
        // Rows are read from the adapter now on the list, which may be a filtered one. So position
        // is mapped back through getIndex to the device's place in the full list; for example, the
        // second filtered row may be device index 5.
        Vector<DeviceInfo> devices = ((DeviceListAdapter) adapterView
                .getAdapter()).getDevices();
        MapDataManager.getInstance().setSelectPtnIndex(
                devices.get(position).getIndex());
        TrackViewerActivity.selectTab("MAPVIEW");
        FlurryAgent.logEvent("DEVICE_CHECK_LOCATION");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(MENU_REFRESH);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu items are matched by title, because onCreateOptionsMenu adds the item without an
        // id.
        if (item.getTitle().equals(MENU_REFRESH)) {
            refresh();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * refresh device data
     */
    void refresh() {
        showProgress("Waiting...", false);
        // These are the credentials LoginActivity stored after the last successful login. The same
        // request that logs in also returns the device list.
        String email = DataManager.getInstance().getString(
                "KEY_LOGIN_NAME");
        String psw = DataManager.getInstance().getString(
                "KEY_PASSWORD");
        // This activity becomes LoginManager's listener, so the reply goes to showInfo, showError
        // or dataParsed here.
        LoginManager.getInstance().login(email, psw, this);
    }

    public void showProgress(final String info, final boolean isEnableCancel) {
        runOnUiThread(new Runnable() {
            public void run() {
                // Any earlier spinner is dismissed first, so only one is on screen.
                if (progressDialog != null) progressDialog.dismiss();
                progressDialog = new ProgressDialog(DeviceListActivity.this);
                progressDialog.setMessage(info);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(isEnableCancel);
                progressDialog.show();
            }
        });
    }

    public void dismiss() {
        runOnUiThread(new Runnable() {
            public void run() {
                // Nulling the field lets a later dismiss or showProgress run without touching a
                // dialog that is already closed.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        });
    }

    /**
     * Show detailed information
     */
    public void showInfo(final String msg) {
        // dismiss and the alert runnable go through runOnUiThread in call order, so the spinner is
        // removed before the alert appears.
        dismiss();
        runOnUiThread(new Runnable() {
            public void run() {
                dialog = new AlertDialog.Builder(DeviceListActivity.this)
                        .setMessage(msg).setPositiveButton("OK", null).create();
                dialog.show();
            }
        });
    }

    public void showError(final String msg) {
        dismiss();
        runOnUiThread(new Runnable() {
            public void run() {
                dialog = new AlertDialog.Builder(DeviceListActivity.this)
                        .setTitle("Error").setMessage(msg)
                        .setPositiveButton("OK", null).create();
                dialog.show();
            }
        });
    }

    /**
     * Called when the device data has been refreshed.
     * 
     */
    public void dataParsed() {
        runOnUiThread(new Runnable() {

            public void run() {
                // The adapter gets the freshly loaded list first. Then the current search text is
                // applied again, which puts a new filtered adapter on the list.
                adapter.update(DeviceManager.getInstance().getList());
                filterList(mSearchText.getText().toString());
            }

        });
        MapDataManager.getInstance().clear();
        dismiss();
    }
}
