/*
 * Lists the app version and the account name, and offers a logout button. After the user confirms,
 * logout removes the logged-in flag, the stored credentials, the device list and the map data. It
 * then opens LoginActivity and finishes this screen. Visits and the logout action are logged to
 * Flurry.
 */
package com.fenvovel.trackviewer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.fenvovel.database.DataManager;
import com.fenvovel.login.LoginActivity;
import com.fenvovel.trackviewer.map.MapDataManager;
import com.fenvovel.ui.BaseListActivity;
import com.fenvovel.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * SettingActivity is the activity which shows the settings of TrackViewer.
 * 
 */
public class SettingActivity extends BaseListActivity implements AdapterView.OnItemClickListener {

    /**
     * Guards the confirm handler so logout and the login screen run at most once, even if YES
     * fires more than once.
     */
    boolean isExited;

    /**
     * Each row is {label, value}; the rows are built when the activity is constructed, so the
     * account shows the login name stored at that moment.
     */
    String[][] items = { { "App version", "v1.2" },
            { "Account", DataManager.getInstance().getString("KEY_LOGIN_NAME") } };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isExited = false;
        setContentView(R.layout.settings);

        ListAdapter mAdapter = new ListAdapter();
        setListAdapter(mAdapter);
        // The click listener is registered but does nothing.
        getListView().setOnItemClickListener(this);

        Button logout = (Button) this.findViewById(R.id.logout);
        logout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Map<String, String> flurryParams = new HashMap<String, String>();
                flurryParams.put("SETTING_ACTION_TYPE", "LOGOUT");
                FlurryAgent.logEvent("SETTING_ACTION", flurryParams);
                exitConfirm();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        FlurryAgent.logEvent("VISIT_SETTING", true);
        // Registers this screen as the top activity in MyApplication.
        MyApplication.getInstance().setTopActivity(this);
    }

    // Used for Flurry analytics.
    @Override
    protected void onPause() {
        super.onPause();
        FlurryAgent.endTimedEvent("VISIT_SETTING");
    }

    public void exitConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.logout_confirm);
        builder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Checked and set before logout so a second confirmation does nothing.
                if (!isExited) {
                    isExited = true;
                    logout();
                    Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        });
        builder.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    private void logout() {
        FlurryAgent.logEvent("APP_STOP");
        // commit() writes the flag synchronously before the credentials are deleted.
        getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit().putBoolean("TRACKVIEWER_LOGGEDIN", false).commit();
        DataManager.getInstance().delete("KEY_LOGIN_NAME");
        DataManager.getInstance().delete("KEY_PASSWORD");
        DataManager.getInstance().delete("KEY_DEVICE_LIST");
        MapDataManager.getInstance().clear();
    }

    public void onItemClick(AdapterView<?> parent, View view, int column, long id) {
    }

    /**
     * One row per entry in items; getView inflates a new row on every call and ignores
     * convertView.
     */
    public class ListAdapter extends BaseAdapter {

        public int getCount() {
            return items.length;
        }

        /**
         * Returns the position itself, not the row data.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            return getLinearLayout(items[position][0], items[position][1]);
        }
    }

    /**
     * A non-null value is shown and the link view is hidden; a null value hides the value view and
     * leaves the link visible.
     */
    LinearLayout getLinearLayout(String name, String value) {
        LinearLayout listWithRow = (LinearLayout) Util.inflate(R.layout.listwithrow);
        ((TextView) listWithRow.findViewById(R.id.name)).setText(name);
        if (value != null) {
            ((TextView) listWithRow.findViewById(R.id.value)).setText(value);
            listWithRow.findViewById(R.id.link).setVisibility(View.GONE);
        } else {
            listWithRow.findViewById(R.id.value).setVisibility(View.GONE);
        }
        return listWithRow;
    }
}
