/*
 * Covers the login screen. It checks client-side validation messages and a good login that keeps
 * credentials and the device list in memory, in preferences and in the data file. It also covers
 * the dialogs for a server rejection and an unreachable server, and the server picker that
 * rebuilds the base URLs.
 */
package com.fenvovel.trackviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.fenvovel.comm.Proxyer;
import com.fenvovel.database.BaseRecorder;
import com.fenvovel.database.DataManager;
import com.fenvovel.login.LoginActivity;
import com.fenvovel.login.LoginManager;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoginTest extends AppHost {
    @Test
    public void invalidInfoIsShownInsteadOfSent() throws Exception {
        // isValidInfo returns the message to show, or null when both fields pass; a blank field
        // counts as empty.
        assertEquals("Email Address cannot be empty.", LoginManager.isValidInfo(" ", "x"));
        assertEquals("Email Address format is wrong.", LoginManager.isValidInfo("fleet@example", "x"));
        // A dot right before @ fails, while the next check shows that dots, hyphens and multi-part
        // domains pass.
        assertEquals("Email Address format is wrong.", LoginManager.isValidInfo("fleet.@example.com", "x"));
        assertEquals("Password cannot be empty.", LoginManager.isValidInfo(EMAIL, " "));
        assertNull(LoginManager.isValidInfo("a.b-c@mail.example.co.uk", "x"));

        // Bad input is shown in a dialog at once, with no request made.
        submit(launch(), "fleet", PASSWORD);
        assertEquals("Email Address format is wrong.", dialogMessage());
    }

    @Test
    public void aGoodPairLogsInAndIsKept() throws Exception {
        logIn(EMAIL, PASSWORD);
        DataManager data = DataManager.getInstance();
        assertEquals(EMAIL, data.getString("KEY_LOGIN_NAME"));
        assertEquals(PASSWORD, data.getString("KEY_PASSWORD"));
        // The device list is kept as JSON array text; index 2 is the third device.
        assertEquals("Trailer 3", new JSONArray(data.getString("KEY_DEVICE_LIST")).getJSONObject(2).get("deviceName"));
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCE", 0)
                .getBoolean(LoginActivity.KEY_LOGGEDIN, false));
        // A separate recorder on the same file proves the values were written to disk.
        BaseRecorder onDisk = new BaseRecorder("data");
        assertEquals(EMAIL, onDisk.get("KEY_LOGIN_NAME"));
        assertEquals(data.getString("KEY_DEVICE_LIST"), onDisk.get("KEY_DEVICE_LIST"));
    }

    @Test
    public void aServerErrorAndANetworkFailureAreShown() throws Exception {
        Activity login = launch();
        submit(login, EMAIL, "wrong");
        idleUntil(() -> "Invalid email or password".equals(dialogMessage()));
        assertEquals("Error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // Port 1 makes the next login fail at the network level rather than with a server answer.
        DataManager.getInstance().put("KEY_SERVER", "http://127.0.0.1:1");
        // Proxyer has to re-read KEY_SERVER before the new address is used.
        Proxyer.getInstance().update();
        submit(login, EMAIL, PASSWORD);
        idleUntil(() -> "Network Error".equals(dialogMessage()));
    }

    @Test
    public void theServerListStoresTheChoice() throws Exception {
        // This pair is expected to open the server list instead of logging in.
        submit(launch(), "242643", "937");
        // Item 1 is the staging server; picking it stores the base URL and rebuilds Proxyer's URLs
        // from it.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("http://staging.example:8080", DataManager.getInstance().getString("KEY_SERVER"));
        assertEquals("http://staging.example:8080/tdx20/rest/jsonrpc.do", Proxyer.URL_LOGIN);
        assertEquals("http://staging.example:8080/tdx20/html/iphone/m2mreport.htm", Proxyer.URL_REPORT);
    }
}
