/*
 * Keeps HTTP cookies in a BaseRecorder store named "cookie". update takes the name/value pair from
 * the first Set-Cookie header of a response and stores it. getHeader rebuilds a Cookie request
 * header from every stored pair.
 */
package com.fenvovel.comm;

import com.fenvovel.database.BaseRecorder;

import java.util.Vector;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

public class CookieManager {
	
	public static final String RESPONSE_HEAD_COOKIE = "Set-Cookie";
	public static final String REQUEST_HEAD_COOKIE = "Cookie";
	private static CookieManager cookieManager = new CookieManager();
	
	private static final String COOKIE_FILENAME = "cookie";
	private BaseRecorder cookieStore;
	
	CookieManager(){
		cookieStore = new BaseRecorder(COOKIE_FILENAME);
	}

	public static CookieManager getInstance(){
		return cookieManager;
	}
	
	public void update(Header[] repHead) {
		for(int i = 0; i < repHead.length; ++i) {
			// matches is a regex test against the whole header name, so only an exact,
			// case-sensitive "Set-Cookie" passes.
			if(!repHead[i].getName().matches(RESPONSE_HEAD_COOKIE)) continue;
			
			String[] cookies = repHead[i].getValue().split(";");
			if(cookies.length > 0)
			{
				// Only the text before the first ';' is kept, and the split limit of 2 keeps later
				// '=' in the value. For example, "a=b=c; Path=/" stores key "a" with value "b=c".
				String[] cookie = cookies[0].split("=", 2);
				set(cookie[0], cookie[1]);
			}
				
			// Later Set-Cookie headers in the same response are ignored.
			break;
		}
	}
	
	public Header getHeader() {
		return new BasicHeader(REQUEST_HEAD_COOKIE, getCookies());
	}
	
	String getCookies() {
		String cookieString = new String();
		Vector<String> keys = cookieStore.getKeys();
		for(int i = 0; i < keys.size(); ++i)
		{
			String key = keys.get(i);
			// Each pair ends with ';', giving for example "a=1;b=2;". An empty store yields an
			// empty string.
			cookieString += key + "=" + get(key) + ";";
		}
		
		return cookieString;
	}
	
	void set(String key, String value){
		cookieStore.put(key, value);
	}
	
	public String get(String key) {
		if(key != null)
			return (String)cookieStore.get(key);
		return null;
	}
	
	void remove(String key) {
		cookieStore.remove(key);
	}
	
	void removeAll() {
		cookieStore.removeAll();
	}
}
