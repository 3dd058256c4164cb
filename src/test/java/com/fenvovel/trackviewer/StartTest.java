/*
 * Tests which screen a launch shows. A fresh start shows LoginActivity with an empty email field.
 * After logIn, a launch finishes at once and starts TrackViewerActivity. Once the logged-in flag
 * is false, a login name saved in DataManager fills the email field.
 */
package com.fenvovel.trackviewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.fenvovel.database.DataManager;
import com.fenvovel.login.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppHost {
    @Test
    public void startsAtTheLoginScreen() throws Exception {
        Activity first = launch();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertTrue(first instanceof LoginActivity);
        assertEquals("", ((EditText) first.findViewById(R.id.email)).getText().toString());
    }

    @Test
    public void aSavedLoginOpensTheMainTabsAndASavedNameIsFilledIn() throws Exception {
        logIn(EMAIL, PASSWORD);
        Activity again = launch();
        assertTrue(again.isFinishing());
        assertTrue(next(again) instanceof TrackViewerActivity);

        // commit writes before it returns, unlike apply, so the launch below already reads the
        // flag as false.
        again.getSharedPreferences("PREFERENCE", 0).edit().putBoolean(LoginActivity.KEY_LOGGEDIN, false).commit();
        DataManager.getInstance().put("KEY_LOGIN_NAME", "depot@example.com");
        assertEquals("depot@example.com", ((EditText) launch().findViewById(R.id.email)).getText().toString());
    }
}
