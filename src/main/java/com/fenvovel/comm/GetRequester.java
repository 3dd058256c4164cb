/*
 * Issues an HTTP GET and reports the outcome to a RequestListener. send hands the work to a new
 * thread so the caller never waits, while nativeSend does the whole request on the thread that
 * calls it. A 200 response has its body read whole and passed to requestSuccessed as a string; any
 * other status, or any exception, calls requestFailed with the URL.
 */
package com.fenvovel.comm;

import com.fenvovel.comm.RequestManager.RequestListener;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.util.EntityUtils;

class GetRequester{
	public void send(final String url,
			final RequestListener listener){
		// One thread per call, so listener callbacks arrive on that worker thread, not on the
		// caller's.
		new Thread(new Runnable() {
			public void run() {
				nativeSend(url, listener);
			}
		}).start();
	}
	
	void nativeSend(final String url,
			final RequestListener listener) {
		
		NetworkSender.ISender httpClient = NetworkSender.create();
		try {
			HttpUriRequest post = new HttpGet(url);

            //Execute http get request
            HttpResponse response = httpClient.execute(post);

			int statuscode = response.getStatusLine().getStatusCode();
            if(statuscode != HttpStatus.SC_OK){
            	if(listener != null){
            		listener.requestFailed(url);
            	}
            	return;
			}
            
            //receive the response content and exanalyse it
            HttpEntity entity = response.getEntity();
            // The body is read even when no listener is set, then dropped.
            byte[] buff = EntityUtils.toByteArray(entity);
            if (listener == null) {
            	return;
            }
            listener.requestSuccessed(new String(buff));
		} catch (Throwable e) {
			e.printStackTrace();
			if(listener != null){
				listener.requestFailed(url);
			}
		} finally {
			// Each request gets its own sender from NetworkSender.create, so it is shut down here
			// on every path, including the early returns.
			httpClient.shutdown();
		}
	}
	
}
