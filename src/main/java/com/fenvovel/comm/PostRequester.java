/*
 * Sends a string body, or a JSONObject's text, as an HTTP POST and reports the result to a
 * RequestListener, in the same shape as the GET path. send starts a thread that calls nativeSend.
 * nativeSend builds the request, checks for status 200, and hands the body text to
 * requestSuccessed or calls requestFailed.
 */
package com.fenvovel.comm;

import com.fenvovel.comm.RequestManager.RequestListener;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

class PostRequester{
	
	public void send(final String url, final JSONObject data,
			final RequestListener listener){
		// data must not be null here; its toString text is what gets sent.
		send(url, data.toString(), listener);
	}
	
	
	public void send(final String url, final String data,
			final RequestListener listener){
		new Thread(new Runnable() {
			public void run() {
				nativeSend(url, data, listener);
			}
		}).start();
	}
	
	void nativeSend(final String url, final String data, 
					 final RequestListener listener) {
		
		NetworkSender.ISender httpClient = NetworkSender.create();
		try {
			HttpUriRequest post = new HttpPost(url);
            
			// A null body sends a POST with no entity; otherwise the text goes out as its UTF-8
			// bytes.
			if(data != null){
				ByteArrayEntity entity = new ByteArrayEntity(data
						.getBytes("utf-8"));
				((HttpPost)post).setEntity(entity);
			}

            //Execute http post request
            HttpResponse response = httpClient.execute(post);

            final HttpEntity entity = response.getEntity();

			int statuscode = response.getStatusLine().getStatusCode();
            if(statuscode != HttpStatus.SC_OK){
            	if(listener != null){
            		// The failure callback receives the body that was sent, which is null when
            		// none was.
            		listener.requestFailed(data);
            	}
				return;
			}
            
          //receive the response content and exanalyse it
            byte[] buff = EntityUtils.toByteArray(entity);
            if (listener == null) {
            	return;
            }
            listener.requestSuccessed(new String(buff));
		} catch (Throwable e) {
			System.out.println("erraaa:"+e.getMessage());
			e.printStackTrace();
			if(listener != null){
				listener.requestFailed(data);
			}
		} finally {
			// The sender is created per request, so it is shut down whatever the outcome.
			httpClient.shutdown();
		}
	}
	
}
