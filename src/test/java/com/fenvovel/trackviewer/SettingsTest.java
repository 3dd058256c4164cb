/*
 * Tests the settings tab after logIn. Its first two list rows must show the app version and the
 * account email. Confirming the logout dialog must then finish the screen and clear the stored
 * login name, password and device list. It must also leave the logged-in preference false, reset
 * the map data's received state and lead to LoginActivity.
 */
package com.fenvovel.trackviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.fenvovel.database.DataManager;
import com.fenvovel.login.LoginActivity;
import com.fenvovel.trackviewer.map.MapDataManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingsTest extends AppHost {
    @Test
    public void showsTheAccountAndLogoutClearsIt() throws Exception {
        TrackViewerActivity main = logIn(EMAIL, PASSWORD);
        main.getTabHost().setCurrentTabByTag(TrackViewerActivity.MAPVIEW);
        // The map tab is opened and awaited first so that isReceived is true before logout;
        // otherwise the assertFalse on it after logout would pass even if logout never reset it.
        idleUntil(() -> MapDataManager.getInstance().isReceived());
        main.getTabHost().setCurrentTabByTag(TrackViewerActivity.SETTING);
        SettingActivity settings = (SettingActivity) tab(main, TrackViewerActivity.SETTING);
        ListAdapter rows = settings.getListAdapter();
        String[][] expected = { { "App version", "v1.2" }, { "Account", EMAIL } };
        for (int i = 0; i < expected.length; i++) {
            // A null convertView makes the adapter build each row fresh, and rows 0 and 1 must
            // hold the pairs in the order of expected.
            View row = rows.getView(i, null, settings.getListView());
            assertEquals(expected[i][0], ((TextView) row.findViewById(R.id.name)).getText().toString());
            assertEquals(expected[i][1], ((TextView) row.findViewById(R.id.value)).getText().toString());
        }

        settings.findViewById(R.id.logout).performClick();
        assertEquals("Log out of this account?", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waiting until the activity is finishing puts every check below after the work that the
        // confirm button started.
        idleUntil(() -> settings.isFinishing());
        for (String key : new String[] { "KEY_LOGIN_NAME", "KEY_PASSWORD", "KEY_DEVICE_LIST" }) {
            assertNull(DataManager.getInstance().getString(key));
        }
        // With true as the default, a missing key would also fail this check, so logout must store
        // the flag as false rather than just remove it.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0)
                .getBoolean(LoginActivity.KEY_LOGGEDIN, true));
        assertFalse(MapDataManager.getInstance().isReceived());
        assertTrue(next(settings) instanceof LoginActivity);
    }
}
