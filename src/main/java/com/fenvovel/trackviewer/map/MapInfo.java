/*
 * Bounding box and center of pushpin coordinates in GeoPoint integer units, degrees times Util.E6,
 * filled in by MapUtil.getMapInfo.
 */
package com.fenvovel.trackviewer.map;

import com.google.android.maps.GeoPoint;
import com.fenvovel.util.Util;

public class MapInfo
{
	/**
	 * The bounds start inverted, max at the lowest value and min at the highest, so the first
	 * point sets all four.
	 */
	int maxLat = -90*Util.E6;
	int minLat = 90*Util.E6;
	int maxLon = -180*Util.E6;
	int minLon = 180*Util.E6;
	
	int centerLat;
	int centerLon;
	
	public GeoPoint getCenter()
	{
	
		return new GeoPoint(centerLat,centerLon);
	}
	
	public int getSpanWidth()
	{
		// Latitude span widened by 10%, e.g. 1,000,000 becomes 1,100,000.
		return (int) ((maxLat-minLat)*1.1); 
	}
	
	public int getSpanHeight()
	{
		return (int) ((maxLon-minLon)*1.1);
	}
}
