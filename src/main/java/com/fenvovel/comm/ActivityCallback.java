/*
 * Holds at most one pending activity callback in a process-wide singleton. setCallback stores the
 * callback and, unless the top activity is exiting, takes it straight back out and runs it.
 */
package com.fenvovel.comm;

import com.fenvovel.trackviewer.MyApplication;

public class ActivityCallback {
	static private ActivityCallback s_instance = new ActivityCallback();
	private IActivityCallback m_callback = null;
	
	private ActivityCallback(){}
	
	public static ActivityCallback getInstance(){
		return s_instance;
	}
	
	public synchronized void setCallback(IActivityCallback callback){
		m_callback = callback;
		
		//get callback immediately
		ITVActivity tvActivity = MyApplication.getInstance().getTopActivity();
		
		// While the top activity is exiting, the callback stays stored until a later getCallback
		// call removes it.
		if(!tvActivity.isExiting()) {
			IActivityCallback queued = getCallback();
			if(queued != null){
				queued.onCall();
			}
		}
	}
	
	public synchronized IActivityCallback getCallback(){
		// Take-and-clear under the lock, so each stored callback is handed out at most once.
		IActivityCallback tmp = m_callback;
		m_callback = null;
		return tmp;
	}
	
	//callback for Activity
	public interface IActivityCallback {
		void onCall();
	}
}
