/*
 * Builds and sends one JSON request, with id, method and params, that both checks the credentials
 * and asks for the device list, then parses the reply. The single shared instance remembers the
 * listener from the latest login call, and the replies that arrive through requestSuccessed or
 * requestFailed are routed to it. On success the device array goes to DeviceManager.save before
 * listener.dataParsed runs, so listeners read the fresh list. The static helpers validate input
 * and read the saved login name.
 */
package com.fenvovel.login;

import com.fenvovel.comm.Proxyer;
import com.fenvovel.comm.RequestManager;
import com.fenvovel.database.DataManager;
import com.fenvovel.device.DeviceManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoginManager implements RequestManager.RequestListener {
    static LoginManager instance = new LoginManager();
    /**
     * This is replaced on every login call, so only the most recent caller hears about a reply.
     */
    LoginStatusListener listener;

    /**
     * @return LoginManager instance
     */
    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Verify the email and password are valid or not. If fails, return the
     * error message. else return null;
     */
    public static String isValidInfo(String email, String password) {
        return (email.trim().length() == 0 ? "Email Address cannot be empty."
                : !isValidEmailFormat(email) ? "Email Address format is wrong."
                        : password.trim().length() == 0 ? "Password cannot be empty."
                                : null);
    }

    static boolean isValidEmailFormat(String email) {

        String strPattern = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";
        Pattern p = Pattern.compile(strPattern);
        Matcher m = p.matcher(email);
        return m.matches();
    }

    /**
     * @return the saved login name
     */
    public static String getUserName() {
        return DataManager.getInstance()
                .getString("KEY_LOGIN_NAME");
    }

    /**
     * Send the login request to server.
     * 
     * @param email
     *            account
     * @param psw
     *            password
     * @param listener
     *            Login status notify listener.
     */
    public void login(String email, String psw, LoginStatusListener listener) {
        JSONObject object = new JSONObject();
        try {
            // The request id is the current time in whole seconds.
            object.put("id", System.currentTimeMillis() / 1000);
            object.put("method", "tdx20tn.getDevices");
            JSONArray jsonArray = new JSONArray();
            // params is a one-element array holding the request object, with the credentials
            // nested under wsAdmin next to the skip, fetchDeleted and resultLimit fields.
            object.put("params", jsonArray);
            JSONObject temp = new JSONObject();
            jsonArray.put(temp);
            JSONObject info = new JSONObject();
            temp.put("wsAdmin", info);
            info.put("javaClass",
                    "com.fenvovel.enterprise.model.v20.TdxAdmin");
            info.put("email", email);
            info.put("password", psw);
            temp.put("skip", 0);
            temp.put("fetchDeleted", false);
            temp.put("resultLimit", 0);
            temp.put("javaClass",
                    "com.fenvovel.enterprise.model.v20.GetDevicesRequest");
            // Passing this makes Proxyer report the reply back through requestSuccessed or
            // requestFailed below.
            Proxyer.getInstance().send(Proxyer.URL_LOGIN, object, this);
            this.listener = listener;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestFailed(String rowData) {
        listener.showInfo("Network Error");
    }

    @Override
    public void requestSuccessed(String result) {
        try {
            JSONObject ret = new JSONObject(result);
            // A non-null error object wins over any result. Its msg goes to showError, or a
            // default text does when msg is empty.
            JSONObject errorObject = ret.optJSONObject("error");
            if (errorObject != null) {
                String eo = errorObject.optString("msg");
                if (eo == null || eo.length() == 0) {
                    eo = "Internal Server Error, Please try later!";
                }
                listener.showError(eo);
            }
            else {
                // The reply must contain result.device.list holding the device array. A missing
                // key throws and is reported through the catch below as a server response error.
                JSONObject context = ret.getJSONObject("result");
                DeviceManager.getInstance().save(
                        context.getJSONObject("device").getJSONArray("list"));
                // dataParsed runs only after save has reloaded DeviceManager's list from the
                // stored array.
                listener.dataParsed();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            listener.showError("Server rsp error:" + e.getMessage());
        }

    }

    /**
     * Login status notify listener.
     * 
     */
    public interface LoginStatusListener {
        public void showInfo(String info);

        public void showError(String info);

        public void dataParsed();
    }

}
