/*
 * Array adapter that shows each device as a row, with its index string plus name in white and its
 * formatted phone number in gray. Rows are recycled: each row's tag holds a holder that caches
 * both text views, so findViewById runs only when a row is first inflated.
 */
package com.fenvovel.ui;

import android.content.Context;
import android.graphics.Color;
import android.telephony.PhoneNumberUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenvovel.device.DeviceInfo;
import com.fenvovel.trackviewer.R;

import java.util.Vector;

public class DeviceListAdapter extends ArrayAdapter<DeviceInfo> {
	private Context context;
	private Vector<DeviceInfo> devices;

	public DeviceListAdapter(Context context, Vector<DeviceInfo> devices) {
		super(context, R.layout.devicesitem, devices);
		this.context = context;
		this.devices = devices;
	}

	public Vector<DeviceInfo> getDevices() {
		return devices;
	}

	/**
	 * Only this field is replaced, not the list given to the super constructor. getCount and
	 * getView read the field, so after notifyDataSetChanged the rows follow the new vector.
	 */
	public void update(Vector<DeviceInfo> devices) {
		this.devices = devices;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;
		DeviceHolder deviceHolder;
		// A null convertView means there is no row to recycle. Any recycled row was inflated in
		// this branch, so its tag holds a DeviceHolder.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.devicesitem, null);

			deviceHolder = new DeviceHolder();
			deviceHolder.deviceNameView = (TextView) v
					.findViewById(R.id.deviceName);
			deviceHolder.devicePtnView = (TextView) v
					.findViewById(R.id.devicePtn);

			v.setTag(deviceHolder);
		} else {
			deviceHolder = (DeviceHolder) v.getTag();
		}

		DeviceInfo device = devices.get(position);
		deviceHolder.deviceNameView.setText(device.getIndexStr()
				+ device.getDeviceName());
		deviceHolder.devicePtnView
				.setText(PhoneNumberUtils.formatNumber(device.getPtn()));
		deviceHolder.deviceNameView.setTextColor(Color.WHITE);
		deviceHolder.devicePtnView.setTextColor(Color.GRAY);
		return v;
	}

	class DeviceHolder {
		private TextView deviceNameView;
		private TextView devicePtnView;
	}

	
}
