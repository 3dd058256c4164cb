/*
 * List-screen counterpart of BaseActivity. It keeps the same exiting flag and runs any
 * ActivityCallback callback on each resume. It does not register itself as the application's top
 * activity, so a callback that looks up the top activity gets whichever one was last set
 * elsewhere.
 */
package com.fenvovel.ui;

import android.app.Activity;
import android.app.ListActivity;
import android.os.Bundle;

import com.fenvovel.comm.ActivityCallback;
import com.fenvovel.comm.ITVActivity;

public class BaseListActivity extends ListActivity implements ITVActivity {
	private boolean isExited = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		isExited = false;
		ActivityCallback.IActivityCallback callback = ActivityCallback.getInstance()
				.getCallback();
		if (callback != null) {
			callback.onCall();
		}
	}

	@Override
	public void finish() {
		super.finish();
		isExited = true;
	}

	@Override
	public void finishActivity(int requestCode) {
		super.finishActivity(requestCode);
		isExited = true;
	}

	@Override
	public boolean isExiting() {
		return isExited;
	}

	@Override
	public Activity getActivity() {
		return this;
	}

}
