/*
 * Factory for HTTP senders. create() asks for HIGH, and create(int) returns a new NetworkSender7
 * whatever type is passed.
 */
package com.fenvovel.comm;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpUriRequest;

class NetworkSender {
	protected static ISender create() {
		return create(HIGH);
	}
	
	/**
	 * Neither value changes what create(int) returns.
	 */
	public static final int LOW = 0;
	public static final int HIGH = 1;
	
	static ISender create(int type) {
		return new NetworkSender7();
	}
	
	public static interface ISender {
		HttpResponse execute(HttpUriRequest request) throws IOException;

		void shutdown();
	}
}
