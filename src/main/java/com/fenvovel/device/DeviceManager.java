package com.fenvovel.device;

import com.fenvovel.database.DataManager;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class DeviceManager {
    static DeviceManager instance = new DeviceManager();
    Vector<DeviceInfo> list;

    /**
     * @return DeviceManager instance
     */
    public static DeviceManager getInstance() {
        return instance;
    }

    DeviceManager() {
        load();
    }

    /**
     * Save data to local disk
     * 
     * @param context
     *            the data received from server.
     */
    public void save(JSONArray context) {
        DataManager.getInstance().put("KEY_DEVICE_LIST",
                context.toString());
        load();
    }

    /**
     * Load data from local disk
     */
    public void load() {
        try {
            list = new Vector<DeviceInfo>();
            JSONArray devices = new JSONArray(
                    DataManager.getInstance().getString(
                            "KEY_DEVICE_LIST"));
            if (devices != null) {
                for (int i = 0; i < devices.length(); i++) {
                    JSONObject device = devices.getJSONObject(i);
                    list.add(new DeviceInfo(device.getString("deviceName"),
                            device.getString("ptn"), i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @return The list of devices.
     */
    public Vector<DeviceInfo> getList() {
        return list;
    }

    /**
     * Get the device index of ptn number is startsWith the filter
     * 
     * @param filter
     *            ptn start string.
     * @return the index
     */
    public int getIndexByPtn(String filter) {
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getPtn().startsWith(filter)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * filtter the devices
     * 
     * @param constraint
     *            may name or ptn
     * @return The filtted devices
     */
    public Vector<DeviceInfo> filter(String constraint) {
        Vector<DeviceInfo> filterRet = new Vector<DeviceInfo>();
        Vector<DeviceInfo> devices = getList();
        if (constraint.length() > 0) {
            for (int i = 0; i < devices.size(); i++) {
                DeviceInfo item = devices.get(i);
                if (item.getDeviceName().toLowerCase().contains(constraint)) {
                    filterRet.add(item);
                }
                else if (item.getPtn().toLowerCase().contains(constraint)) {
                    filterRet.add(item);
                }
            }
        }
        else if (constraint.length() == 0) {
            filterRet = devices;
        }
        return filterRet;
    }
}
