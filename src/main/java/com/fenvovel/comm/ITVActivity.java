/*
 * Lets callers ask whether an activity is exiting and obtain its Android Activity.
 */
package com.fenvovel.comm;

import android.app.Activity;

public interface ITVActivity {
	boolean isExiting();
	Activity getActivity();
}
