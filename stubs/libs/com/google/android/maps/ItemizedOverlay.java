/*
 * Stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves:
 * an overlay of items, each drawn as its marker at its point; a tap on a marker picks that item.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
	private final Drawable defaultMarker;
	private List<Item> items = new ArrayList<Item>();
	private Item focus;

	public ItemizedOverlay(Drawable defaultMarker) {
		this.defaultMarker = defaultMarker;
	}

	protected abstract Item createItem(int i);

	public abstract int size();

	protected final void populate() {
		List<Item> populated = new ArrayList<Item>();
		for (int i = 0; i < size(); i++) {
			populated.add(createItem(i));
		}
		items = populated;
	}

	public void setFocus(Item item) {
		focus = item;
	}

	protected void setLastFocusedIndex(int index) {
		focus = index >= 0 && index < items.size() ? items.get(index) : null;
	}

	protected boolean onTap(int index) {
		return false;
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		Point tap = mapView.getProjection().toPixels(p, null);
		for (int i = items.size() - 1; i >= 0; i--) {
			Point at = mapView.getProjection().toPixels(items.get(i).getPoint(), null);
			Rect bounds = marker(items.get(i)).getBounds();
			if (bounds.contains(tap.x - at.x, tap.y - at.y)) {
				return onTap(i);
			}
		}
		return false;
	}

	/**
	 * The shadow flag is ignored, so markers are drawn the same on any pass; the add-on's
	 * ItemizedOverlay draws marker shadows when the flag is true.
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		for (Item item : items) {
			drawAt(canvas, mapView, item);
		}
		if (focus != null) {
			drawAt(canvas, mapView, focus);
		}
	}

	private void drawAt(Canvas canvas, MapView mapView, Item item) {
		Point at = mapView.getProjection().toPixels(item.getPoint(), null);
		canvas.save();
		canvas.translate(at.x, at.y);
		marker(item).draw(canvas);
		canvas.restore();
	}

	private Drawable marker(Item item) {
		Drawable marker = item.getMarker(0);
		return marker != null ? marker : defaultMarker;
	}

	protected static Drawable boundCenterBottom(Drawable marker) {
		Rect bounds = marker.getBounds();
		int width = bounds.width();
		int height = bounds.height();
		marker.setBounds(-width / 2, -height, width - width / 2, 0);
		return marker;
	}
}
