/*
 * Process-wide singleton set in onCreate. On start it begins the upgrade check and initialises
 * Flurry. It keeps the activity registered as top so other code can reach it, and exit() ends the
 * whole process.
 */
package com.fenvovel.trackviewer;

import android.app.Application;

import com.flurry.android.FlurryAgent;
import com.fenvovel.comm.ITVActivity;
import com.fenvovel.upgrade.UpgradeManager;

/**
 * With the basic Application and utility functions added. 
 *
 */
public class MyApplication extends Application {
    ITVActivity currentActivity;

    static MyApplication application;

    public static MyApplication getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        // getInstance returns null until this line runs.
        application = this;
        UpgradeManager.getInstance().startCheck();
        FlurryAgent.init(this, "YOUR_FLURRY_API_KEY");
    }

    public void setTopActivity(ITVActivity activity) {
        this.currentActivity = activity;
    }

    public ITVActivity getTopActivity() {
        return this.currentActivity;
    }

    public void exit() {
        System.exit(0);
    }
}
