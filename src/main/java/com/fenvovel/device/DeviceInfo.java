/*
 * Holds one device's name and ptn string, plus its zero-based position in the list it was loaded
 * from. getIndexStr turns that position into a one-based label, so index 0 gives "1. ".
 */
package com.fenvovel.device;

public class DeviceInfo {
    private String deviceName;
    private String ptn;
    int index;

    public DeviceInfo(String name, String number, int i) {
        deviceName = name;
        ptn = number;
        index = i;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getPtn() {
        return ptn;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPtn(String ptn) {
        this.ptn = ptn;
    }

    public int getIndex() {
        return index;
    }

    public String getIndexStr() {
        return index + 1 + ". ";
    }
}
