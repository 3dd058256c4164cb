/*
 * Singleton entry point that hands each POST or GET to a newly created PostRequester or
 * GetRequester. The listener may be omitted, in which case defaultListener is used.
 */
package com.fenvovel.comm;

import org.json.JSONObject;

public class RequestManager {
	
	/**
	 * Used when no listener is supplied; both callbacks do nothing, so the outcome is discarded.
	 */
	static RequestListener defaultListener = new RequestListener(){
		@Override
		public void requestSuccessed(String node) {
			
		}

		@Override
		public void requestFailed(final String rowData) {
		}};
	
	static RequestManager instance = new RequestManager();
	
	public static RequestManager getInstance(){
		return instance;
	}
	
	public void sendPostRequest(
			final String url, 
			final JSONObject data,
			final RequestListener listener) {
		
		// A fresh requester is built for every call, so no requester object is reused across
		// requests.
		new PostRequester().send(url, data, listener);
	}
	
	public void sendPostRequest(
			final String url, 
			final String data,
			final RequestListener listener) {
		
		new PostRequester().send(url, data, listener);
	}
	
	public void sendGetRequest(
			final String url, 
			final RequestListener listener) {
		
		new GetRequester().send(url, listener);
	}
	
	public void sendPostRequest(final String url,
								final JSONObject data){
		sendPostRequest(url, data, defaultListener);
	}
	
	public void sendGetRequest(final String url){
		new GetRequester().send(url, defaultListener);
	}
	
	/**
	 * A request reports its outcome through these two methods, each receiving a string.
	 */
	public static interface RequestListener {
		public void requestSuccessed(String node);
		public void requestFailed(String rowData);
	}
}
