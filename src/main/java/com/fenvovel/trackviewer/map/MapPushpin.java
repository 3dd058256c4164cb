/*
 * Holds one device location from the server reply, plus the strings and marker drawable that the
 * map and popup show for it. The JSON constructor reads ptn and deviceLabel, then time, lat, lon
 * and the street address from the first entry of locations.list. MapDataManager sets mIndex
 * afterwards to the device's position in the full list, and the 1-based label is built from it.
 * The no-argument constructor fills in random coordinates and placeholder text;
 * MapUtil.largePtnTest uses it.
 */
package com.fenvovel.trackviewer.map;

import android.graphics.drawable.Drawable;

import com.google.android.maps.GeoPoint;
import com.fenvovel.trackviewer.R;
import com.fenvovel.util.TimeUtil;
import com.fenvovel.util.Util;

import java.util.Iterator;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapPushpin {

    public final String PTN_TITLE = "PTN: ";
    public final String DATE_TITLE = "Date: ";
    public final String ADDRESS_TITLE = "Address: ";
    private GeoPoint mGeoPoint;
    private String mAddress;
    private String mDeviceLabel;
    private String mPtn;
    private String mDate;
    private String mDetailPosition;
    /**
     * Position of this pin's device in the device list, assigned after parsing; 0 until then.
     */
    public int mIndex = 0;
    private Drawable mDrawable;

    /**
     * Used only by the no-argument constructor.
     */
    Random random = new Random();

    public MapPushpin() {
        // Whole degrees: latitude 0 to 89 and longitude 0 to 179.
        mGeoPoint = new GeoPoint(random.nextInt(90) * Util.E6, random
                .nextInt(180) * Util.E6);
        mAddress = "5000ptn test";
        mDeviceLabel = "mDeviceLabel";
        mPtn = "mPtn";
        mDate = "mDate";
        mDetailPosition = "mDetailPosition";
        mDrawable = Util.getDrawable(R.drawable.position_marker);
    }

    public MapPushpin(JSONObject jsonObj) throws JSONException {
        deserializeFromObj(jsonObj);
        mDrawable = Util.getDrawable(R.drawable.position_marker);
    }

    public GeoPoint getGeoPoint() {
        return mGeoPoint;
    }

    public String getPtn() {
        return mPtn;
    }

    public int getIndex() {
        return mIndex;
    }

    public String getDate() {
        return mDate;
    }

    public String getDetailPosition() {
        return mDetailPosition;
    }

    public String getLabelString() {
        // The 1-based number, then Util.POINT, a space and the label; e.g. mIndex 4 with label
        // "Van" gives "5", Util.POINT, " Van".
        return (mIndex+1)+Util.POINT+" "+mDeviceLabel;
    }

    public Drawable getIcon() {
        return mDrawable;
    }

    public int getHeight() {
        // Falls back to 60 when the drawable reports no intrinsic height (-1); DeviceOverlay uses
        // this height to lift the popup above the marker.
        return mDrawable.getIntrinsicHeight() != -1 ? mDrawable
                .getIntrinsicHeight() : 60;
    }

    @SuppressWarnings("unchecked")
    private void deserializeFromObj(JSONObject jsonData) throws JSONException {

        mPtn = jsonData.getString("ptn");
        mDeviceLabel = jsonData.getString("deviceLabel");
        JSONArray locationsList = jsonData
                .getJSONObject("locations").getJSONArray("list");
        // set date string.
        JSONObject locationDataJson = locationsList.getJSONObject(0);
        // Only list entry 0 is read; time arrives as a string and is parsed as a long.
        long time = Long.parseLong(locationDataJson.getString("time"));
        mDate = TimeUtil.getSampleDateStr(time);

        double latitude = Double.parseDouble(locationDataJson.getString("lat"));
        double longitude = Double.parseDouble(locationDataJson
                .getString("lon"));

        // set detail address string.
        String street = null;
        String state = null;
        String city = null;
        String zipcode = null;
        JSONObject streetAddress = locationDataJson.getJSONObject(
                "streetAddress");
        Iterator<String> keysItr = streetAddress.keys();
        while (keysItr.hasNext()) {
            String key = keysItr.next();
            String value = streetAddress.getString(key);

            // The text "null", in any case, counts as missing; a missing part still prints as
            // "null" when the address is joined.
            if (value.equalsIgnoreCase("null"))
                value = null;

            // Keys are matched in any case; other keys are ignored.
            if (key.equalsIgnoreCase("street"))
                street = value;
            else if (key.equalsIgnoreCase("state"))
                state = value;
            else if (key.equalsIgnoreCase("zipcode"))
                zipcode = value;
            else if (key.equalsIgnoreCase("city"))
                city = value;

        }
        mAddress = street + " " + city + " " + state + " " + zipcode;
        // If the joined text contains "Unknown address", the whole address becomes "lat, lon".
        if (mAddress.contains("Unknown address")) {
            mAddress = latitude + ", " + longitude;
        }

        // add ptn and date to address.
        mDetailPosition = PTN_TITLE + mPtn + "\n";
        mDetailPosition += DATE_TITLE + mDate + "\n";
        mDetailPosition += ADDRESS_TITLE + mAddress;

        // A NaN coordinate leaves mGeoPoint null.
        if (!(Double.isNaN(latitude) || Double.isNaN(longitude)))
            mGeoPoint = new GeoPoint(Util.doubleToIntE6(latitude), Util
                    .doubleToIntE6(longitude));
    }

}
