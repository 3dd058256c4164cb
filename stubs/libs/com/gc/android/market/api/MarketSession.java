/*
 * Stand-in for the Android Market API's MarketSession (com.gc.android.market.api), which no
 * registry serves. It talks to no store: login does nothing and every query finds no app.
 */
package com.gc.android.market.api;

import com.gc.android.market.api.model.Market;

import java.util.ArrayList;
import java.util.List;

public class MarketSession {
	public MarketSession(boolean secure) {
	}

	public void login(String email, String password, String androidId) {
	}

	public List<Object> queryApp(Market.AppsRequest request) {
		return new ArrayList<Object>();
	}
}
