/*
 * Main tab container with four tabs (devices, reports, map, settings), each hosting its own
 * activity. A static reference to the instance lets other code switch tabs through selectTab. The
 * back key is intercepted and turned into an exit prompt that kills the process. The Flurry
 * session starts here.
 */
package com.fenvovel.trackviewer;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.TabHost;

import com.flurry.android.FlurryAgent;
import com.fenvovel.login.LoginManager;

/**
 * This is the main TabActivity of TrackViewer which contains the 4 tabs(Devices,Reports, MapView, Settings).
 *
 */
public class TrackViewerActivity extends TabActivity {

    public static final String DEVICES = "DEVICES";

    public static final String REPORTS = "REPORTS";

    public static final String MAPVIEW = "MAPVIEW";

    public static final String SETTING = "SETTING";

    /**
     * Flurry session continuation in milliseconds: 3600000 ms is one hour.
     */
    public final int CONTINUE_TIME = 3600000;

    /**
     * Set in onCreate; selectTab does nothing while it is null.
     */
    private static TrackViewerActivity tvActivity = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trackviewer);
        TabHost host = getTabHost();

        Intent devicesIntent = new Intent(this, DeviceListActivity.class);
        TabHost.TabSpec spec = host.newTabSpec(DEVICES).setIndicator("Devices", getResources().getDrawable(R.drawable.devices));
        spec.setContent(devicesIntent);
        host.addTab(spec);

        Intent reportsIntent = new Intent(this, ReportsActivity.class);
        spec = host.newTabSpec(REPORTS).setIndicator("Reports", getResources().getDrawable(R.drawable.report));
        spec.setContent(reportsIntent);
        host.addTab(spec);

        Intent mapIntent = new Intent(this, GMapActivity.class);
        spec = host.newTabSpec(MAPVIEW).setIndicator("Map View", getResources().getDrawable(R.drawable.navigation));
        spec.setContent(mapIntent);
        host.addTab(spec);

        Intent settingIntent = new Intent(this, SettingActivity.class);
        spec = host.newTabSpec(SETTING).setIndicator("Settings", getResources().getDrawable(R.drawable.setting));
        spec.setContent(settingIntent);
        host.addTab(spec);

        tvActivity = this;
        initFlurry();
        FlurryAgent.logEvent("APP_MAIN_SCREEN");
    }

    // change the tab.
    public static void selectTab(String tagString) {
        // tagString should be one of DEVICES, REPORTS, MAPVIEW or SETTING.
        if (tvActivity != null) {
            tvActivity.getTabHost().setCurrentTabByTag(tagString);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back is always consumed. Only the first ACTION_DOWN (repeat count 0) opens the dialog,
        // so holding the key does not stack dialogs, and the ACTION_UP is swallowed so the default
        // back never finishes the activity.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (event.getRepeatCount() == 0) {
                    exitConfirm();
                }
            }
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    public void exitConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.exit_confirm);
        builder.setPositiveButton(R.string.YES, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // The session ends before finish, and System.exit then stops the whole process,
                // including every tab activity and MyApplication.
                FlurryAgent.onEndSession(TrackViewerActivity.this);
                finish();
                System.exit(0);
            }
        });
        builder.setNegativeButton(R.string.NO, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    public void initFlurry() {
        // Starts the session, tags it with the logged-in user name and sets the one-hour
        // continuation before logging APP_START.
        FlurryAgent.onStartSession(TrackViewerActivity.this, "YOUR_FLURRY_API_KEY");
        FlurryAgent.setUserId(LoginManager.getUserName());
        FlurryAgent.setContinueSessionMillis(CONTINUE_TIME);
        FlurryAgent.logEvent("APP_START");
    }
}
