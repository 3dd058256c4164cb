/*
 * Singleton that fetches the latest location of devices in pages of at most 100, turns the JSON
 * reply into pushpins and drives the map screen through MapDataParseListener. init() must supply
 * the device list and listener before request() runs. request() moves the page window, with
 * previous and next wrapping around, builds a JSON-RPC body for that slice and sends it through
 * Proxyer with this object as callback. requestSuccessed parses the list, puts the pins in
 * device-list order and picks the pin matching selectedPtnIndex as the popup. selectedPtnIndex
 * indexes the full device list and curPopupIndex indexes pushPins; each pin's mIndex links the
 * two.
 */
package com.fenvovel.trackviewer.map;

import com.fenvovel.comm.Proxyer;
import com.fenvovel.comm.RequestManager;
import com.fenvovel.database.DataManager;
import com.fenvovel.device.DeviceInfo;
import com.fenvovel.trackviewer.R;

import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("unchecked")
public class MapDataManager implements RequestManager.RequestListener{
	/**
	 * Page size: the number of devices per request and the width of the window that starts at
	 * curReqStartIndex.
	 */
	static final int REQUEST_DATA_CNT=100;
	Vector<DeviceInfo> deviceInfos;
	Vector<MapPushpin> pushPins = new Vector<MapPushpin>();
	/**
	 * First device-list index of the current page.
	 */
	int curReqStartIndex;
	/**
	 * Sent as each request's id, then incremented; clear() resets it to -1.
	 */
	int requestCnt;
	
	int selectedPtnIndex = -1;
	int curPopupIndex = -1;	
	public static final int  REQUEST_PREVIOUS_DATA=1;
	public static final int  REQUEST_NEXT_DATA=2;
	public static final int  REQUEST_CURRENT=3;

	
	public static final int  PREVIOUS_POPUP = 1;
	public static final int  NEXT_POPUP = 2;
	MapDataParseListener listener;	
	
	static MapDataManager instance = new MapDataManager();
	
	public static MapDataManager getInstance()
	{
		return instance;
	}
	
	public void init(Vector<DeviceInfo> deviceInfos,MapDataParseListener listener)
	{
		this.deviceInfos = deviceInfos;		
		this.listener = listener;
		curPopupIndex = -1;
		// With more than 100 devices, paging starts at the window that holds the selected device:
		// index 257 of 300 gives a start of 200, index 220 of 250 the last window's 150.
		if (selectedPtnIndex != -1 && deviceInfos.size()>REQUEST_DATA_CNT)
		{
			curReqStartIndex = Math.min((selectedPtnIndex/REQUEST_DATA_CNT)*REQUEST_DATA_CNT, deviceInfos.size()-REQUEST_DATA_CNT);
		}
		// Paging buttons are shown only when the list does not fit in one page.
		listener.showSplitButton(deviceInfos.size()>REQUEST_DATA_CNT);
	}

	public void clear()
	{
		if (pushPins != null) this.pushPins.clear();
		if (deviceInfos != null) this.deviceInfos.clear();
		if (listener != null) listener.cleanMap();
		this.curReqStartIndex = 0;
		this.requestCnt = -1;
		this.selectedPtnIndex = -1;
		this.curPopupIndex =-1;		
	}
	
	public void setSelectPtnIndex(int ptnIndex)
	{
		selectedPtnIndex = ptnIndex;
		// If the selected device lies in the page already loaded, the popup moves to its pin
		// without a request; otherwise the pins are dropped and the map cleared, and no request is
		// sent here.
		if (isNeedNotRequest(ptnIndex))
		{
			int popupIndex = findPopupIndex(pushPins);
			if (listener!= null && popupIndex != -1)
			{
				curPopupIndex = popupIndex;
				listener.showPopup(curPopupIndex, getPopup());
				listener.setPopupZoomLevel();
			}
		}
		else
		{
			pushPins.clear();
			if (listener != null)
				listener.cleanMap();
		}
	}
	
	boolean isNeedNotRequest(int ptnIndex)
	{
		// True only when a page has been received and ptnIndex lies in [curReqStartIndex,
		// curReqStartIndex + 100).
		return pushPins.size()>0 && curReqStartIndex<=ptnIndex && ptnIndex < curReqStartIndex+REQUEST_DATA_CNT;
	}
	
	public int getSelectedPtnIndex()
	{
		return selectedPtnIndex;
	}
	
	/**
	 * Builds the JSON-RPC body by string concatenation for devices index to endIndex, both
	 * inclusive, with the stored login name and password.
	 */
	public String getRequestData(int index,int endIndex)
	{
		String email = DataManager.getInstance().getString(
		"KEY_LOGIN_NAME");		
		String pawd = DataManager.getInstance().getString(
		"KEY_PASSWORD");
		
		String ptnListString="\"ptn\":{\"javaClass\":\"java.util.List\",\"list\":[";
		for (int i=index; i<=endIndex; i++)
		{
			ptnListString += "\""+deviceInfos.get(i).getPtn()+"\",";
		}
		ptnListString += "]}";
		
		String request = "{\"id\": ";
		// Post-increment: the id sent is the current value, e.g. -1 on the first request after
		// clear().
		request += requestCnt++;
		request += ",\"method\": \"tdx20tn.getLatestDeviceLocation\"";
		request += ",\"params\": [{\"wsAdmin\": {\"javaClass\": \"com.fenvovel.enterprise.model.v20.TdxAdmin\",\"email\":\"";
		request += email;
		request += "\",\"password\":\"";
		request += pawd;
		request += "\"},\"locationType\": \"GPSWITHADDRESS\",\"javaClass\": \"com.fenvovel.enterprise.model.v20.GetLatestDeviceLocationRequest\",";
		request += ptnListString;
		request += "}]}";
		return request;
	}	
	
	public void refresh()
	{
		request(listener, REQUEST_CURRENT);	
	}
	
	public void request(MapDataParseListener listener,int requestDirection)
	{	
		if(deviceInfos.size()==0)
		{
			listener.dismiss();
			return;
		}
		// Start of the last full page, e.g. 150 for 250 devices; below 0 when there are fewer than
		// 100 devices, and the clamp further down turns that into 0.
		int lastReqIndex = deviceInfos.size()-REQUEST_DATA_CNT;
		switch(requestDirection)
		{
			case REQUEST_PREVIOUS_DATA:				
			{			
				// From the first page, previous wraps to the last page; otherwise it steps back
				// 100, not below 0, e.g. for 250 devices 150, then 50, then 0, then 150.
				if (curReqStartIndex == 0)
				{
					curReqStartIndex = lastReqIndex;
				}
				else
				{
					curReqStartIndex -= REQUEST_DATA_CNT;
					if (curReqStartIndex < 0) curReqStartIndex = 0;
				}
				// Button labels name what the next press does: on the first page the left button
				// wraps to the last 100.
				if (curReqStartIndex == 0)
					listener.changeLeftButton(R.string.LAST_100);
				else 
					listener.changeLeftButton(R.string.PREVIOUS_100);
				listener.changeRightButton(R.string.NEXT_100);
				break;
			}
			case REQUEST_NEXT_DATA:
			{					
				// Next from the last page wraps to 0; otherwise it steps 100 forward and stops at
				// lastReqIndex, e.g. for 250 devices 0, then 100, then 150, then 0.
				if (curReqStartIndex == lastReqIndex)
				{
					curReqStartIndex = 0;
				}
				else
				{
					curReqStartIndex += REQUEST_DATA_CNT;
					if (curReqStartIndex > lastReqIndex)
						curReqStartIndex = lastReqIndex;
				}
				
				if (curReqStartIndex == deviceInfos.size() - REQUEST_DATA_CNT)
					listener.changeRightButton(R.string.FIRST_100);
				else
					listener.changeRightButton(R.string.NEXT_100);
				
				listener.changeLeftButton(R.string.PREVIOUS_100);
				break;
			}
			case REQUEST_CURRENT:
			{				
				if (curReqStartIndex == 0)
					listener.changeLeftButton(R.string.LAST_100);
				break;
			}
		}
		
		
		// Moving to another page drops the selection and popup; a refresh keeps them so the popup
		// can be shown again.
		if (requestDirection != REQUEST_CURRENT)
		{
			selectedPtnIndex = -1;
			curPopupIndex = -1;
		}
		
		if (curReqStartIndex < 0) curReqStartIndex = 0;
		
		// Inclusive end of the page, capped at the last device.
		int endIndex = curReqStartIndex + REQUEST_DATA_CNT - 1;
		if (endIndex >= deviceInfos.size()) 
			endIndex = deviceInfos.size()-1;
		
		// An empty slice sends no request and only dismisses the listener.
		if (curReqStartIndex > endIndex)
		{
			listener.dismiss();
		}
		else
		{
			String data = getRequestData(curReqStartIndex,endIndex);			
			// The reply arrives later in requestSuccessed or requestFailed.
			Proxyer.getInstance().send(Proxyer.URL_LOGIN, data, this);
		}
	}
	
	@Override
	public void requestFailed(String rowData)
	{		
		listener.dismiss();
		listener.showError("Network error! Please try again.");
	}

	@Override
	public void requestSuccessed(String result)
	{
		JSONArray locations;
		try
		{
			System.out.println(" mapdata result : "+result);
			JSONObject ret=new JSONObject(result);
			JSONObject resultObject=null;
			// A JSON-RPC error object wins: its msg, or a generic text when msg is absent, is
			// shown and the current pins stay as they are.
			JSONObject errorObject = ret.optJSONObject("error");			
			if(errorObject != null)
			{
				String eo = errorObject.optString("msg", null);
				if (eo == null)eo = "Internal Server Error, Please try later!";
				listener.showError(eo);
			}
			else
			{
				resultObject =ret.getJSONObject("result");					
				// Expected shape is result.deviceLocation.list; a missing key throws and is
				// reported by the catch below.
				locations = resultObject.getJSONObject("deviceLocation").getJSONArray("list");
				/* remove all old data first. */
				pushPins.clear();
				// parse returns a new vector; the clear above also empties the old vector for
				// anyone still holding that reference.
				pushPins = parse(locations);
				curPopupIndex = findPopupIndex(pushPins);
				listener.dataParsed(pushPins,curPopupIndex);
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
			listener.showError("Server rsp error:"+e.getMessage());
		}
	}


	private Vector<MapPushpin> parse(JSONArray locations)
	{
		Vector<MapPushpin> data = new Vector<MapPushpin>();
		try {
			for (int i = 0; i < locations.length(); i++) {
				JSONObject location = locations.getJSONObject(i);
				// Devices whose locations list is empty are skipped; a malformed entry ends the
				// loop, keeping the pins parsed before it.
				JSONArray locationsAddress = location.getJSONObject("locations").getJSONArray("list");
				if (locationsAddress != null && locationsAddress.length() > 0)
					data.add(new MapPushpin(location));
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return changePTNOrder(data, deviceInfos);
	}


	/**
	 * Reorders the pushpins to follow the order of the device list. The PTN
	 * of a pushpin may carry a suffix, so it is matched by prefix.
	 * 
	 * @param mPushpins
	 * @param deviceList
	 * @return
	 */
	private Vector<MapPushpin> changePTNOrder(
			Vector<MapPushpin> mPushpins, Vector<DeviceInfo> deviceList) {
		Vector<MapPushpin> newPushpins = new Vector<MapPushpin>();
		for (int i = 0; i < deviceList.size(); i++) 
		{
			for (int j = 0; j < mPushpins.size(); j++) {
				MapPushpin pushpin = mPushpins.get(j);
				// Each device takes the first remaining pin whose PTN starts with the device's
				// PTN. Matched pins are removed, so one pin never serves two devices, and pins
				// matching no device are dropped. Example: devices [A, B] and pins [B1, A1] give
				// [A1 with mIndex 0, B1 with mIndex 1].
				if (pushpin.getPtn().startsWith(deviceList.get(i).getPtn())) {
					pushpin.mIndex = i;
					newPushpins.add(pushpin);
					mPushpins.remove(pushpin);
					break;
				}
			}
		}
		return newPushpins;
	}

	//use for get current popup index.
	public int findPopupIndex(Vector<MapPushpin> pushPins)
	{
		if (deviceInfos == null)return -1;
		
		// Returns the position in pushPins of the selected device's pin, or -1; when a device is
		// selected but has no pin, the listener also gets showNoPTN.
		if (selectedPtnIndex>=0 )
		{
			String selectPtn = deviceInfos.get(selectedPtnIndex).getPtn();
			for (int i=0; i<pushPins.size(); i++)
			{
				MapPushpin pushpin = pushPins.get(i);						
				if (pushpin.getPtn().startsWith(selectPtn))
				{
					return i;
				}
			}
			listener.showNoPTN(selectPtn);
		}
		return -1;
	}

	public Vector<MapPushpin> getPushPins() {
		return pushPins;
	}
	public MapInfo getCurMapInfo()
	{
		// Null when there are no pins.
		return MapUtil.getMapInfo(pushPins);
	}
	
	//get current showing popup object
	public MapPushpin getPopup()
	{
		if (curPopupIndex >=0 && curPopupIndex < pushPins.size())
			return pushPins.get(curPopupIndex);
		return null;
	}
	
	public void setPopup(int index)
	{
		curPopupIndex = index;
		// Keeps the selection on this pin's device, so findPopupIndex finds the same pin after a
		// refresh.
		if (getPopup() != null)
			selectedPtnIndex= getPopup().mIndex;
	}
	
	public void changePopup(int direction)
	{
		// Cycles through the pins with wrap-around: previous from 0 goes to size-1, and next from
		// size-1 goes to 0.
		switch (direction)
		{
		case PREVIOUS_POPUP:
			curPopupIndex--;
			if (curPopupIndex < 0)
				curPopupIndex = pushPins.size()-1;
			break;
		case NEXT_POPUP:
			curPopupIndex++;
			if (curPopupIndex == pushPins.size())
				curPopupIndex = 0;
			break;
		}
		listener.showPopup(curPopupIndex, getPopup());
		// Requires a non-empty pushPins, since getPopup() returns null otherwise.
		selectedPtnIndex = getPopup().mIndex;
		// With one pin there is nothing to cycle to, so showPopupError follows the popup.
		if (pushPins.size()==1)
			listener.showPopupError();
	}

	public boolean isReceived()
	{
		return pushPins.size()>0;
	}

	public static interface MapDataParseListener	
	{	
		void dataParsed(Vector<MapPushpin> pushPins,int popIndex);
		void dismiss();
		void showError(String errorMsg);
		void cleanMap();
		void changeLeftButton(int id);
		void changeRightButton(int id);
		void showSplitButton(boolean show);	
		void showPopup(int popupIndex,MapPushpin popupInfo);
		void setPopupZoomLevel();
		void showNoPTN(String ptn);
		void showPopupError();
	}
}
