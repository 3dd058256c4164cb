package com.fenvovel.trackviewer.map;

import com.google.android.maps.GeoPoint;

/**
 * Bounding box in microdegrees. Each bound starts at the opposite extreme, so the first point sets
 * both min and max.
 */
public class MapInfo
{
	int maxLat = -90*1000000;
	int minLat = 90*1000000;
	int maxLon = -180*1000000;
	int minLon = 180*1000000;
	
	int centerLat;
	int centerLon;
	
	public GeoPoint getCenter()
	{
	
		return new GeoPoint(centerLat,centerLon);
	}
	
	public int getSpanWidth()
	{
		// The span is padded by 10%: 2,000,000 becomes 2,200,000.
		return (int) ((maxLat-minLat)*1.1); 
	}
	
	public int getSpanHeight()
	{
		return (int) ((maxLon-minLon)*1.1);
	}
}
