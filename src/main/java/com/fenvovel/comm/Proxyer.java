/*
 * Picks the server base URL, builds the login JSON-RPC and report endpoint URLs from it, and
 * forwards POST bodies to RequestManager.
 */
package com.fenvovel.comm;

import com.fenvovel.comm.RequestManager.RequestListener;
import com.fenvovel.database.DataManager;

import org.json.JSONObject;

public class Proxyer {
	public static final String DOMAIN_URL_STAGING = "http://staging.example:8080";
	public static final String DOMAIN_URL_PRODUCTION = "http://production.example";
	public static final String DOMAIN_URL_DEV = "http://dev.example";
	public static final String DOMAIN_URL_CNQA = "http://172.16.100.245:8099";
	
	/**
	 * Filled by update() when the class initializes, and rewritten each time update() runs again.
	 */
	public static String URL_LOGIN;
	public static String URL_REPORT;
	
	static Proxyer instance = new Proxyer();
	
	Proxyer(){
		update();
	}
	
	public void update() {
		String url = DOMAIN_URL_PRODUCTION;
		String sto = DataManager.getInstance().getString("KEY_SERVER");
		if(sto != null && sto.trim().length() > 0){
			url = sto;
		}
		URL_LOGIN = url + "/tdx20/rest/jsonrpc.do";

		URL_REPORT = url + "/tdx20/html/iphone/m2mreport.htm";
	}
	
	public static Proxyer getInstance(){
		return instance;
	}
	
	/**
	 * urlType is the full target URL, such as URL_LOGIN. The JSON object is serialized with
	 * toString before sending.
	 */
	public void send(String urlType, JSONObject object,
						RequestListener listener){
		RequestManager.getInstance().sendPostRequest(urlType, object.toString(),
				listener);
	}
	public void send(String urlType, String object,
	RequestListener listener){
		RequestManager.getInstance().sendPostRequest(urlType, object,
		listener);
	}
}
