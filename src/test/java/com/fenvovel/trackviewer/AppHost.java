package com.fenvovel.trackviewer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;

import com.fenvovel.comm.Proxyer;
import com.fenvovel.database.DataManager;
import com.fenvovel.trackviewer.map.MapDataManager;

import java.util.concurrent.Callable;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowViewGroup;

import trackingserver.TrackingServer;

/**
 * The host's part: the tracking-server stand-in on 127.0.0.1, its URL under KEY_SERVER, and
 * Robolectric with the real TabActivity and TabHost code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { AppHost.PlainTabActivity.class, AppHost.PlainTabHost.class,
        AppHost.PlainTabSpec.class, AppHost.NoSdkSandbox.class })
public abstract class AppHost {
    public static final String EMAIL = "fleet@example.com";
    public static final String PASSWORD = "fleet pass+1";
    protected static TrackingServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new TrackingServer("stubs/server/accounts.json");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Static singletons outlive a test: each test starts logged out, on the stand-in server. */
    @Before
    public void pointAtServer() {
        DataManager.getInstance().removeAll();
        DataManager.getInstance().put("KEY_SERVER", server.url());
        Proxyer.getInstance().update();
        MapDataManager.getInstance().clear();
    }

    /** Starts the app as Android does: the launcher activity that the manifest names. */
    public static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    /** Logs in through the launcher activity and opens the main tabs that it starts. */
    public static TrackViewerActivity logIn(String email, String password) throws Exception {
        final Activity login = launch();
        submit(login, email, password);
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return (TrackViewerActivity) next(login);
    }

    public static void submit(Activity login, String email, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login).performClick();
    }

    /** The activity of a main tab, as the tab host started it. */
    public static Activity tab(TrackViewerActivity main, String tag) {
        return main.getLocalActivityManager().getActivity(tag);
    }

    /** The options menu that the activity creates. */
    public static RoboMenu menu(Activity activity) {
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** The message of the alert dialog shown last, or null. */
    public static String dialogMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
    }

    /** Starts the activity that the given one asked for, as Android would. */
    public static Activity next(Activity from) throws Exception {
        return start(shadowOf(from).getNextStartedActivity());
    }

    static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper until the condition holds, while the HTTP threads answer. */
    public static void idleUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("timed out");
    }

    @Implements(TabActivity.class)
    public static class PlainTabActivity extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class PlainTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class PlainTabSpec {
    }

    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
            isInAndroidSdk = false)
    public static class NoSdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
