/*
 * Base screen that tracks whether it is running and keeps at most one progress dialog and one
 * alert dialog. On resume it registers itself as the application's top activity, clears the
 * exiting flag, and then runs any callback held by ActivityCallback, so other code can put UI on
 * the screen that just came forward. The show and dismiss helpers post their work through
 * runOnUiThread, so they can be called from any thread.
 */
package com.fenvovel.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import com.fenvovel.comm.ActivityCallback;
import com.fenvovel.comm.ITVActivity;
import com.fenvovel.trackviewer.MyApplication;

public class BaseActivity extends Activity implements ITVActivity
{

	protected ProgressDialog progressDialog = null;
	/**
	 * Starts true, so isExiting reports true before the first onResume; finish and finishActivity
	 * set it true again.
	 */
	private boolean isExited =true;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
	}

	@Override
	protected void onDestroy()
	{		
		super.onDestroy();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// This is set before the callback runs because a callback may look up the top activity to
		// attach a dialog, and it must find this screen.
		MyApplication.getInstance().setTopActivity(this);
		isExited =false;
		// The callback is fetched on every resume; null means nothing is pending.
		ActivityCallback.IActivityCallback callback=ActivityCallback.getInstance().getCallback();
		if(callback !=null)
		{
			callback.onCall();
		}
	}

	

	public void showProgress(final String info,final boolean isEnableCancel)
	{
		runOnUiThread(new Runnable()
		{

			@Override
			public void run()
			{
				// Any earlier progress dialog is closed before the field is overwritten, so it
				// cannot be left on screen with no reference.
				if (progressDialog != null) progressDialog.dismiss();
				progressDialog = new ProgressDialog(BaseActivity.this);
				progressDialog.setMessage(info);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setCanceledOnTouchOutside(false);
				// Only the back key can cancel, and only when isEnableCancel is true; touches
				// outside never cancel.
				progressDialog.setCancelable(isEnableCancel);
				progressDialog.show();
			}
		});
	}

	/**
	 * Closes both the progress dialog and any info or error dialog and nulls the fields, so a
	 * repeat call does nothing.
	 */
	public void dismiss()
	{
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				if (progressDialog != null)
				{
					progressDialog.dismiss();
					progressDialog = null;
				}
				
				if(dialog !=null)
				{
					dialog.dismiss();
					dialog =null;

				}
			}
		});
	}
	
	AlertDialog dialog;
	public void showInfo(final String msg)
	{
		// Both runnables go through runOnUiThread in call order, so the old dialogs are closed
		// before dialog is reassigned below.
		dismiss();
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				dialog = new AlertDialog.Builder(BaseActivity.this)
				.setMessage(msg)
				.setPositiveButton("OK", null)
				.create();

				dialog.show();
			}
		});

	}

	public void showError(final String msg)
	{
		dismiss();
		runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				dialog = new AlertDialog.Builder(BaseActivity.this)
				.setTitle("Error")
				.setMessage(msg)
				.setPositiveButton("OK", null)
				.create();

				dialog.show();
			}
		});

	}

	private long clickTime;	
	@Override
	public boolean isExiting()
	{
		return isExited;
	}


	@Override
	public Activity getActivity()
	{
		return this;
	}

	@Override
	public void finish()
	{
		super.finish();
		isExited =true;
	}

	@Override
	public void finishActivity(int requestCode)
	{
		super.finishActivity(requestCode);
		isExited =true;
	}
	

}
