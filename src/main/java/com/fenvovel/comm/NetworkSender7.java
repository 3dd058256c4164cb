/*
 * Wraps a DefaultHttpClient set for HTTP/1.1, UTF-8 content and 90-second timeouts. It runs
 * requests on the calling thread and closes its connection manager on shutdown.
 */
package com.fenvovel.comm;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

class NetworkSender7 implements NetworkSender.ISender {
	HttpClient client;
	public NetworkSender7() {
        

        HttpParams params = new BasicHttpParams();
        
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        
        client = new DefaultHttpClient(params);
		
        // The timeouts are applied to the client's own params after it is built. 90*1000 ms is 90
        // seconds, for connecting and for waiting on socket data.
        HttpConnectionParams.setConnectionTimeout(client.getParams(), 90*1000);
        HttpConnectionParams.setSoTimeout(client.getParams(), 90*1000);
	}
	@Override
	public void shutdown() {
		// Any Throwable from shutdown is printed instead of thrown, so a failed shutdown never
		// propagates to the caller.
		try{
			client.getConnectionManager().shutdown();
		}catch(Throwable e){
			e.printStackTrace();
		}
	}

	@Override
	public HttpResponse execute(HttpUriRequest request) throws IOException {
		// Blocks until the response arrives; a timeout surfaces as an IOException.
		return client.execute(request);
	}
}
