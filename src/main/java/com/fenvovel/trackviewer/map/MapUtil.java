/*
 * Static helpers for map data: a fixed sample coordinate, a generator of 5000 placeholder pins,
 * and the bounding-box computation behind MapDataManager.getCurMapInfo.
 */
package com.fenvovel.trackviewer.map;

import com.google.android.maps.GeoPoint;
import com.fenvovel.util.Util;

import java.util.Vector;

public class MapUtil
{

	static GeoPoint getFakeCoordinate() 
	{
		double lat = 37.374235;
		double lon = -122.020855;
		return Util.getGeoPoint(lat,lon);
	}
	
	static void largePtnTest(Vector<MapPushpin> pushPins)
	{		
        for (int i = 0; i < 5000; i++)
        {
        	pushPins.add(new MapPushpin());
        }
	}
	
	public static MapInfo getMapInfo(Vector<MapPushpin> pushPins)
	{
		// Null for an empty list, so callers must handle having no MapInfo.
		if (pushPins.size()==0)return null;
		
		MapInfo mapInfo = new MapInfo();
		
		for (int i=0; i<pushPins.size(); i++)
		{
			MapPushpin mp = pushPins.get(i);
			// Each pin must have a GeoPoint here; a pin parsed with a NaN coordinate has none.
			int lat = mp.getGeoPoint().getLatitudeE6();
			int lon = mp.getGeoPoint().getLongitudeE6();
			System.out.println("lat "+lat+","+lon);
			if (lat > mapInfo.maxLat) mapInfo.maxLat = lat;
			if (lon > mapInfo.maxLon) mapInfo.maxLon = lon;
			if (lat < mapInfo.minLat) mapInfo.minLat = lat;
			if (lon < mapInfo.minLon) mapInfo.minLon = lon;
		}
		
		// Midpoint by a right shift, e.g. max 40,000,000 and min 30,000,000 give 35,000,000; for
		// an odd negative sum the shift rounds down, not toward zero.
		mapInfo.centerLat = (mapInfo.maxLat+mapInfo.minLat)>>1;
		mapInfo.centerLon = (mapInfo.maxLon+mapInfo.minLon)>>1;
		
		return mapInfo;
	}


}
