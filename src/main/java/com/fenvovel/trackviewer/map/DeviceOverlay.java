/*
 * Draws one marker per MapPushpin on a MapView and shows a single info-window view anchored above
 * the tapped marker. add() replaces the whole item list and keeps the pushpin vector, so item i
 * and pushpin i describe the same entry, and showPopup relies on that pairing. A tap on a marker
 * goes to the listener and then opens the popup. A tap that misses every marker removes the popup,
 * clears focus and reports a dismissal.
 */
package com.fenvovel.trackviewer.map;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.fenvovel.trackviewer.R;
import com.fenvovel.util.Util;

import java.util.ArrayList;
import java.util.Vector;

public class DeviceOverlay extends ItemizedOverlay<OverlayItem>
{
	/**
	 * Callback that receives a tapped marker's item index, and a notice when a tap hits no marker.
	 */
	public interface onClickPushpinListener
	{
		void onTap(int index);
		void onDismiss();
	}

	/**
	 * Items built in add(), in the same order as mPushpins; createItem and size serve them to
	 * ItemizedOverlay from here.
	 */
	ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	MapView mMapView;
	View mPopupView;
	Vector<MapPushpin> mPushpins;
	onClickPushpinListener mTouchListener;

	@Override
	protected OverlayItem createItem(int index)
	{
		return mOverlays.get(index);
	}

	@Override
	public int size()
	{
		return mOverlays.size();
	}

	@Override
	public boolean onTap(GeoPoint geoPoint, MapView mapView)
	{
		// super.onTap hit-tests the markers and, on a hit, calls onTap(int) below.
		boolean hit = super.onTap(geoPoint, mMapView);
		if (!hit)
		{
			mMapView.removeView(mPopupView);
			setLastFocusedIndex(-1);
			if (mTouchListener!=null)
				mTouchListener.onDismiss();
		}
		// Returning true consumes every tap, whether or not it hit a marker.
		return true;
	}
	
	@Override
	protected boolean onTap(int index)
	{
		// The popup opens only when a listener was supplied to the constructor.
		if (mTouchListener!=null)
		{
			mTouchListener.onTap(index);
			showPopup(index);
		}
		return true;
	}

	public void showPopup(int index) 
	{
		// The index is checked against mPushpins, the vector kept by add(); an index past its end
		// shows nothing.
		if (index < 0 || index >= mPushpins.size())
			return;
		
		setFocus(mOverlays.get(index));

        MapPushpin pushPin = mPushpins.get(index);

		// Detaching first keeps the one popup view from being added to the map twice.
		mMapView.removeView(mPopupView);

        // Anchored at the pin's point with a y offset of minus the pin height and bottom-center
        // alignment, so the window's bottom edge sits at the top of the marker.
        MapView.LayoutParams geoParams = new MapView.LayoutParams(
        		MapView.LayoutParams.WRAP_CONTENT,
        		MapView.LayoutParams.WRAP_CONTENT,
        		pushPin.getGeoPoint(), 0,-pushPin.getHeight(),
        		MapView.LayoutParams.BOTTOM_CENTER);
        mMapView.addView(mPopupView, geoParams);
                        
        TextView mTitle = (TextView) mPopupView.findViewById(R.id.title);
        TextView mDate = (TextView) mPopupView.findViewById(R.id.date);            		
        mTitle.setText(pushPin.getLabelString());
        mDate.setText(pushPin.getDate());
	}
	
	public void dismissPopupView()
	{
		mMapView.removeView(mPopupView);
	}
	
	public DeviceOverlay(MapView mapView,onClickPushpinListener clickPushpinListener,View infoWindow) 
	{
		super(Util.getDrawable(R.drawable.position));
		mTouchListener = clickPushpinListener;
		mMapView = mapView;
		mPopupView = infoWindow;		
	}
	
	@Override
	public synchronized void draw(Canvas canvas,
			MapView mapView, boolean shadow)
	{
		super.draw(canvas, mapView, shadow);
	}
	
	public synchronized void add(Vector<MapPushpin> pushPins)
	{		
		// Focus is cleared before the list changes, so no focused index points at an item from the
		// previous list.
		setLastFocusedIndex(-1);
		mOverlays.clear();
		mPushpins = pushPins;
		for (int i=0; i<pushPins.size(); i++)
		{
			MapPushpin pushpin=pushPins.elementAt(i);	
			addOverlay(pushpin);
		}
		// populate() must run after the list is rebuilt so ItemizedOverlay reads size() and
		// createItem() again.
		populate();
	}
	
	private void addOverlay(MapPushpin pushPin)
	{
		mOverlays.add(getOverlayItem(pushPin.getGeoPoint(),pushPin.getIcon(),pushPin.getLabelString()));
	}
	
	OverlayItem getOverlayItem(GeoPoint geoPoint,Drawable drawable,String text) 
	{
		// Bounds are set to the image's own size first; boundCenterBottom then shifts them so the
		// image's bottom center lands on the point.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable
				.getIntrinsicHeight());
		OverlayItem overlayItem = new OverlayItem(geoPoint, text, text);
		overlayItem.setMarker(drawable);
		boundCenterBottom(overlayItem.getMarker(OverlayItem.ITEM_STATE_FOCUSED_MASK));
		return overlayItem;
	}
    
}
