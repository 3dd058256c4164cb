/*
 * Looks for a newer app version unless the user chose remind later within the ONE_DAY span.
 * startCheck starts GetAppVersionTask, which fetches version text in the background and parses it
 * on the UI thread. If that version is above the installed one and has not been skipped, the task
 * registers an ActivityCallback. The next resuming base activity runs it, showing a dialog whose
 * buttons open the store page, skip this version, or postpone.
 */
package com.fenvovel.upgrade;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import com.gc.android.market.api.MarketSession;
import com.gc.android.market.api.model.Market;
import com.fenvovel.comm.ActivityCallback;
import com.fenvovel.trackviewer.MyApplication;
import com.fenvovel.trackviewer.R;
import com.fenvovel.ui.DialogFactory;
import com.fenvovel.util.TimeUtil;
import com.fenvovel.util.Util;

import java.util.ArrayList;
import java.util.List;

public class UpgradeManager {
	private final String TV_MARKET_LIST_URI = "market://search?q=pname:";
	private final String TV_MARKET_DETAIL_URI = "market://details?id=";
	private final String UPGRADE_REMIND_SHARE = "REMIND_TIME_SHARE";
	private final String KEY_NO_REMIND = "KEY_NO_REMIND";
	private final String KEY_LATER_TIME = "KEY_LATER_TIME";
	private final String EMAIL = "market.account@example.com";
	private final String PAWD = "PASSWORD_PLACEHOLDER";
	private final String VERSION_FLAG = "versionCode:";

	private static UpgradeManager upgradeManager = new UpgradeManager();

	public static UpgradeManager getInstance() {
		return upgradeManager;
	}

	/**
	 * check if should check version information from market
	 */
	public void startCheck() {
		SharedPreferences preferences = MyApplication.getInstance()
				.getSharedPreferences(UPGRADE_REMIND_SHARE, Context.MODE_PRIVATE);

		// Only "remind later" writes this key. Until then the stored value is 0, so the check
		// always runs.
		long lastRemindTime = preferences.getLong(KEY_LATER_TIME, 0);
		// at most one check per day
		if (System.currentTimeMillis() - lastRemindTime >= TimeUtil.ONE_DAY) {
			new GetAppVersionTask().execute();
		}
	}

	/**
	 * stub, always returns an empty result
	 */
	private String checkAppInfo(String email, String password) {
		return "";
	}

	/**
	 * not used for now
	 * gets the version information from google market 
	 */
	
	@SuppressWarnings("unused")
	private String checkAppInfoFromMarket(String email, String password) {
		// A failure in login or query is printed and leaves the result empty, which onPostExecute
		// treats as having no version info.
		String result = "";
		try {
			MarketSession session = new MarketSession(false);
			List<Object> results = new ArrayList<Object>();

			System.out.println("Login...");
			session.login(email, password, Util.getAndroidId());
			System.out.println("Login done");

			Market.AppsRequest appsRequest = Market.AppsRequest.newBuilder()
					.setQuery("pname:" + Util.getPkgName()).setStartIndex(0)
					.setEntriesCount(10).setWithExtendedInfo(false)
					.setViewType(Market.AppsRequest.ViewType.FREE).build();

			results.addAll(session.queryApp(appsRequest));
			if (results.size() > 0) {
				// Only the first match is used, and its toString text is what onPostExecute
				// searches for the versionCode line.
				result = results.get(0).toString();

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	class GetAppVersionTask extends AsyncTask<Void, Void, String> {

		@Override
		public String doInBackground(Void... param) {
			return checkAppInfo(EMAIL, PAWD);
		}

		@Override
		public void onPostExecute(String resultStr) {
			// An empty string, as checkAppInfo returns, is shorter than the flag, so only this log
			// line runs.
			if (resultStr == null
					|| resultStr.length() < VERSION_FLAG.length()) {
				System.out.println("upgrade---------- no version info");
			} else {
				try {
					// Example: for text holding "versionCode: 42" and then a newline, the slice
					// starts at the flag and ends at the newline. Skipping the flag's 12
					// characters leaves " 42", and trim turns that into 42.
					int startIndex = resultStr.indexOf(VERSION_FLAG);
					if (startIndex == -1) {
						return;
					}

					String versionInfo = resultStr.substring(startIndex);
					// If no newline follows the flag, endIndex is -1 and substring throws; the
					// catch below prints it and no dialog is shown.
					int endIndex = versionInfo.indexOf(0x0A);// newline
					String codeVersionStr = versionInfo.substring(
							VERSION_FLAG.length(), endIndex);

					final int marketVersion = Integer.parseInt(codeVersionStr
							.trim());

					SharedPreferences preferences = MyApplication
							.getInstance().getSharedPreferences(UPGRADE_REMIND_SHARE,
									Context.MODE_PRIVATE);
					int noRemindVersion = preferences.getInt(KEY_NO_REMIND, 0);
					// A version saved by the skip button blocks only that exact number; a later,
					// higher version still prompts.
					if (marketVersion > Util.getAppVersion()
							&& marketVersion != noRemindVersion) {
						// The dialog is not shown now but on the next onResume of a base activity,
						// which runs this callback.
						ActivityCallback.getInstance().setCallback(
								new ActivityCallback.IActivityCallback() {

									@Override
									public void onCall() {
										View.OnClickListener upgradeListener = new View.OnClickListener() {

											@Override
											public void onClick(View v) {

												Util.launchIntent(new Intent(
														Intent.ACTION_VIEW, Uri.parse(TV_MARKET_DETAIL_URI
																+ Util.getPkgName())));
											}
										};
										View.OnClickListener noremindListener = new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												SharedPreferences preferences = MyApplication
														.getInstance()
														.getSharedPreferences(
																UPGRADE_REMIND_SHARE,
																Context.MODE_PRIVATE);

												// Storing marketVersion makes the comparison above
												// pass over this version on later runs.
												SharedPreferences.Editor editor = preferences
														.edit();
												editor.putInt(KEY_NO_REMIND,
														marketVersion);
												editor.commit();
											}
										};
								
										View.OnClickListener remindlaterListener = new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												SharedPreferences preferences = MyApplication
														.getInstance()
														.getSharedPreferences(
																UPGRADE_REMIND_SHARE,
																Context.MODE_PRIVATE);
												
												
												SharedPreferences.Editor editor = preferences
														.edit();
												// startCheck measures from this time, so no version
												// check starts until the ONE_DAY span has passed.
												editor.putLong(KEY_LATER_TIME,
														System
																.currentTimeMillis());
												editor.commit();
											}
										};

										// BaseActivity.onResume sets the top activity just before
										// running callbacks, so the dialog attaches to that screen
										// when it is a BaseActivity.
										Activity activity = MyApplication
										.getInstance().getTopActivity().getActivity();
										DialogFactory.VerticalDialog dialog = (DialogFactory.VerticalDialog)DialogFactory.createVerticalDialog(activity);
										dialog.setTitle(R.string.new_version_title);
										dialog.setText(R.string.new_version_prompt);
										dialog.setTopButton(R.string.upgrade_now, upgradeListener);
										dialog.setMiddleButton(R.string.no_this_version, noremindListener);
										dialog.setBottomButton(R.string.remind_later, remindlaterListener);
										dialog.show();								
									}
								});
					}

				} catch (Exception e) {
					e.printStackTrace();

				}
			}

		}
	}

}
