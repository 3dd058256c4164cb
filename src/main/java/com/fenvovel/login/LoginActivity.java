/*
 * Login screen. If a stored preference flag shows that a login once succeeded, it skips straight
 * to TrackViewerActivity. Otherwise it reads the email and password, validates them through
 * LoginManager and starts a server login with itself as the listener. When LoginManager reports
 * success through dataParsed, the credentials are saved in DataManager, the flag is set and the
 * tracking screen opens. One fixed email/password pair instead opens a server picker that stores
 * the chosen address. showInfo, showError, showProgress, dismiss and progressDialog are inherited
 * from BaseActivity, not defined here.
 */
package com.fenvovel.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenvovel.comm.Proxyer;
import com.fenvovel.database.DataManager;
import com.fenvovel.trackviewer.MyApplication;
import com.fenvovel.trackviewer.R;
import com.fenvovel.trackviewer.TrackViewerActivity;
import com.fenvovel.ui.BaseActivity;

public class LoginActivity extends BaseActivity implements LoginManager.LoginStatusListener {
    String email;
    String password;
    static final String CHANGE_SERVER_PTN = "242643";
    static final String CHANGE_SERVER_PIN = "937";
    public static final String KEY_LOGGEDIN = "TRACKVIEWER_LOGGEDIN";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flag only records that some login once succeeded. It is checked before
        // setContentView, so a returning user goes on without the form ever being shown.
        if (isLoggedIn()) {
            Intent intent = new Intent(this, TrackViewerActivity.class);
            startActivity(intent);
            finish();
        }
        else {
            // After the layout is set, the email field is prefilled with the name saved by the
            // last successful login under KEY_LOGIN_NAME.
            setContentView(R.layout.login);
            ((EditText) findViewById(R.id.email)).setText(LoginManager
                    .getUserName());
            findViewById(R.id.login).setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {
                            // Taps do nothing while progressDialog is set, which keeps a second
                            // login request from being started on top of a pending one.
                            if (progressDialog == null) {
                                email = ((EditText) findViewById(R.id.email))
                                        .getText().toString();
                                password = ((EditText) findViewById(R.id.password))
                                        .getText().toString();
                                // The fixed pair is compared before validation because that email
                                // value has no @ and would fail the email-format check.
                                if (email.equals(CHANGE_SERVER_PTN)
                                        && password.equals(CHANGE_SERVER_PIN)) {
                                    showServerList();
                                }
                                else {
                                    String ret = LoginManager.isValidInfo(
                                            email, password);
                                    // isValidInfo returns null when every check passes, and
                                    // otherwise returns the message to show.
                                    if (ret == null) {
                                        showProgress("Waiting...", false);
                                        LoginManager.getInstance()
                                                .login(email, password,
                                                        LoginActivity.this);
                                    }
                                    else {
                                        showInfo(ret);
                                    }
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Get login info from local disk.
     * 
     * @return true if logged in successfully once
     */
    public boolean isLoggedIn() {
        // The flag lives in app-private preferences, so it persists across restarts until
        // setLoggedIn(false) is called.
        return getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE)
                .getBoolean(KEY_LOGGEDIN, false);
    }

    /**
     * MUST set to true after logged in success first time.
     * 
     * @param isLoggedIn
     *            true if login success.
     */
    public void setLoggedIn(boolean isLoggedIn) {
        // commit() writes synchronously, so the flag is stored before dataParsed starts the next
        // activity and finishes this one.
        getSharedPreferences("PREFERENCE", Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_LOGGEDIN, isLoggedIn).commit();
    }

    private void showServerList() {

        // The item index follows the order of the servers array below; index 0 and any unmatched
        // index keep the default address.
        DialogInterface.OnClickListener serverListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                String url = "http://production.example";
                switch (item) {
                    case 1:
                        url = "http://staging.example:8080";
                        break;
                    case 2:
                        url = "http://beta.example";
                        break;
                    case 3:
                        url = "http://172.16.100.245:8099";
                        break;
                    default:
                        break;
                }
                // The choice is persisted under KEY_SERVER before Proxyer.update() is called.
                DataManager.getInstance()
                        .put("KEY_SERVER", url);
                Proxyer.getInstance().update();
            }
        };

        CharSequence[] servers = { "Production", "US Staging", "Debug",
                "CN QA" };
        Dialog dialog = new AlertDialog.Builder(this).setTitle("Select...")
                .setItems(servers, serverListener).create();
        dialog.show();
    }

    @Override
    public void dataParsed() {
        // LoginManager calls this only after it has saved the device list. The credentials stored
        // here are the ones DeviceListActivity.refresh later reuses to log in again.
        dismiss();
        DataManager.getInstance().put("KEY_LOGIN_NAME", email);
        DataManager.getInstance().put("KEY_PASSWORD", password);

        setLoggedIn(true);
        Intent intent = new Intent(this, TrackViewerActivity.class);
        startActivity(intent);
        finish();
    }

    public void onBackPressed() {
        super.onBackPressed();
        MyApplication.getInstance().exit();
    }

}
