package com.fenvovel.trackviewer.map;

/**
 * Plain holder for one device's label, ptn and coordinates. Label and ptn can be replaced later,
 * but the coordinates are fixed once it is built.
 */
public class DeviceLocation
{
    private String mDeviceLabel;

    private String mPtn;

    private double mLat;

    private double mLon;

    public DeviceLocation(String deviceLabel, String ptn, double lat, double lon)
    {
        mDeviceLabel = deviceLabel;
        mPtn = ptn;
        mLat = lat;
        mLon = lon;
    }

    /**
     * @return the device label
     */
    public String getDeviceLabel()
    {
        return mDeviceLabel;
    }

    /**
     * @return the ptn
     */
    public String getPtn()
    {
        return mPtn;
    }

    /**
     * @return the mLat
     */
    public double getLat()
    {
        return mLat;
    }

    /**
     * @return the mLon
     */
    public double getLon()
    {
        return mLon;
    }

    /**
     * @param deviceName
     *            the deviceName to set
     */
    public void setDeviceName(String deviceName)
    {
        // Writes the same field that getDeviceLabel returns.
        this.mDeviceLabel = deviceName;
    }

    /**
     * @param ptn
     *            the ptn to set
     */
    public void setPtn(String ptn)
    {
        this.mPtn = ptn;
    }

}
