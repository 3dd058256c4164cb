/*
 * Static Android helpers, most of which reach the platform through the application object. That
 * object is either the one captured in app when the class loads or a fresh
 * MyApplication.getInstance() call. They cover layout inflation, resources, screen size and
 * density, toasts, map coordinates, text fitting, a drawn triangle bitmap, dial and SMS intents,
 * phone-number checks, date and age parsing, the soft keyboard, device ID and app version.
 * Coordinates move between double degrees and GeoPoint's integer microdegrees via doubleToIntE6
 * and intE6ToDouble. getAndroidId and getAppVersion go through getResolver and getPkgName.
 */
package com.fenvovel.util;

import android.app.Activity;
import android.app.Application;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.fenvovel.trackviewer.MyApplication;

import java.util.Date;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {
	public static final int E6 = 1000000;
	public static String POINT = ".";
	/**
	 * Read once when Util is first loaded; every method using app sees that same instance.
	 */
	static Application app = MyApplication.getInstance();
	/**
	 * With a null root, the view comes back unattached and its XML layout params are not applied.
	 */
	public static View inflate(int resId) {
		LayoutInflater layoutFactory = LayoutInflater.from(app);
		return layoutFactory.inflate(resId, null);
	}
	
	/**
	 * With a non-null root, the inflater attaches the new view to root and returns root, not the
	 * inflated view.
	 */
	public static View inflate(int resId,ViewGroup root) {
		LayoutInflater layoutFactory = LayoutInflater.from(app);
		return layoutFactory.inflate(resId, root);
	}

	/**
	 * Rounds to one decimal: 3.14159 becomes 31.4159, then 31, then "3.1". 2.96 gives "3.0", since
	 * a float always prints a decimal.
	 */
	public static String round(double val) {
		float b = (float) ((int) Math.round(val * 10) / 10.0);
		return b + "";
	}

	public static int getPortraitWidth() {
		int wid = getScreenWidth();
		int hei = getScreenHeight();

		return wid > hei ? hei : wid;
	}

	public static int getScreenWidth() {
		return ((WindowManager) app
				.getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getWidth();
	}

	public static int getScreenHeight() {
		return ((WindowManager) app
				.getApplicationContext().getSystemService(
						Context.WINDOW_SERVICE)).getDefaultDisplay()
				.getHeight();
	}

	/**
	 * The handler is bound to the main looper, so this can be called from any thread. The toast
	 * then shows on the UI thread when the empty message is handled.
	 */
	public static void showToast(final String string) {
		Handler handler = new Handler(Looper.getMainLooper()) {

			@Override
			public void handleMessage(Message msg) {
				Toast.makeText(app, string, Toast.LENGTH_LONG).show();
			}
		};
		handler.sendMessage(new Message());
	}

	/**
	 * Adding 0.5 before truncation rounds positive results to the nearest pixel: 3 dp at density
	 * 1.5 gives 4.5 + 0.5, so 5.
	 */
	public static int dip2px(float dpValue) {
		final float scale = app.getResources().getDisplayMetrics().density;

		return (int) (dpValue * scale + 0.5f);
	}

	public static String getResourceString(int resId) {
		return app.getString(resId);
	}

	/**
	 * Degrees to microdegrees, truncated toward zero: 12.3456789 gives 12345678.
	 */
	public static int doubleToIntE6(double number) {
		return (int) (number * E6);
	}

	public static double intE6ToDouble(int number) {
		return (number * 1.0 / E6);
	}

	public static GeoPoint getGeoPoint(Location location) {
		return new GeoPoint(doubleToIntE6(location.getLatitude()),
				doubleToIntE6(location.getLongitude()));
	}

	public static GeoPoint getGeoPoint(double lat, double lon) {
		return new GeoPoint(doubleToIntE6(lat),
				doubleToIntE6(lon));
	}

	public static Point toPixel(MapView view, GeoPoint geoPoint) {
		Point out = new Point();
		view.getProjection().toPixels(geoPoint, out);
		return out;
	}

	public static String getString(int resId) {

		return app.getString(resId);
	}

	/**
	 * Cuts the string so that it fits into maxLength, with each character
	 * taking size, and marks a cut with "..".
	 */
	public static String getStringByLength(String srcString, float maxLength, float size) {
		// A non-positive width and strings of zero or one character all give "".
		if (maxLength <= 0 || srcString.length() <= 1)
			return "";
		// The number of characters of the given size that fit; with two or fewer, only the marker
		// fits.
		int maxCount = (int) (maxLength / size);
		if (maxCount <= 2)
			return "..";
		System.out.println("srcString:" + srcString.length() + " maxCount:" + maxCount);
		// A string longer than maxCount keeps maxCount-2 chars plus "..": maxLength 100, size 10
		// gives 8 chars.
		if (srcString.length() > maxCount && srcString.length() >= 2) {
			String dstString = srcString.substring(0, maxCount - 2);
			return dstString + "..";
		}
		return srcString;
	}

	/**
	 * Draws a white triangle into a width-by-width bitmap, one horizontal line per row, over the
	 * height rows centred vertically. Each row's half-width changes by width / (height*2) in
	 * integer division. Width 40 and height 10 give a step of 2, so the upward triangle grows from
	 * x 20 to span 2..38 on its last row. Returns null when width < height.
	 */
	public static Bitmap getTriangleBitmap(boolean bUp, int width, int height) {
		if (width < height)
			return null;
		Bitmap bmp = Bitmap.createBitmap(width, width, Bitmap.Config.ARGB_8888);

		Canvas bmpCanvas = new Canvas(bmp);
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);

		if (bUp) {
			for (int i = 0; i < height; i++) {
				bmpCanvas.drawLine(width / 2 - width / (height * 2) * i,
						(width - height) / 2 + i,
						width / 2 + width / (height * 2) * i,
						(width - height) / 2 + i, paint);

			}
		} else {

			// The downward triangle starts at the full width on the first row and narrows by the
			// same step from both sides.
			for (int i = 0; i < height; i++) {
				bmpCanvas.drawLine(0 + width / (height * 2) * i,
						(width - height) / 2 + i,
						width - width / (height * 2) * i,
						(width - height) / 2 + i, paint);

			}
		}
		return bmp;
	}

	public static Drawable getDrawable(int res) {
		return app.getResources().getDrawable(res);
	}

	/**
	 * Evaluates the line through src and dis at testPoint.x and returns true when that y exceeds
	 * testPoint.y. In screen coordinates, where y grows downward, this means the point lies above
	 * the line.
	 */
	public static boolean isUpOfLine(PointF src, PointF dis, PointF testPoint) {
		float y = src.y - ((testPoint.x - src.x) * (src.y - dis.y))
				/ (dis.x - src.x);
		return y > testPoint.y;
	}
	public static Bitmap loadBmp(int resId) {

		Resources res = MyApplication.getInstance().getResources();
		BitmapDrawable bmpDraw = (BitmapDrawable) res.getDrawable(resId);
		return bmpDraw.getBitmap();

	}
	public static Object getService(String name) {

		return MyApplication.getInstance().getSystemService(name);
	}

	public static String getPhoneNumber() {
		return ((TelephonyManager) MyApplication.getInstance()
				.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
	}

	/**
	 * ACTION_DIAL only fills the dialer with the number. FLAG_ACTIVITY_NEW_TASK is needed because
	 * the start comes from the application context, not an activity.
	 */
	public static void makePhoneCall(String phoneNumber) {
		MyApplication.getInstance().startActivity(
				new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber))
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public static void sendSMS(String phoneNumber) {
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse("smsto:" + phoneNumber));
		sendIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// setType below clears the smsto: data set in the constructor, so this extra is what
		// carries the number.
		sendIntent.putExtra("address", phoneNumber);
		sendIntent.setType("vnd.android-dir/mms-sms");
		MyApplication.getInstance().startActivity(sendIntent);
	}

	/**
	 * Accepts an optional parenthesised three-digit prefix, then 3+5 or 4+4 digits, with each
	 * group optionally split by a dash or a space. So "(123) 456-78901" and "123 4567 8901" match,
	 * while ten-digit numbers do not.
	 */
	public static boolean isPhoneNumberValid(String phoneNumber) {
		String regex = "^\\(?(\\d{3})\\)?[- ]?(\\d{3})[- ]?(\\d{5})$";
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(phoneNumber);
		String regex2 = "^\\(?(\\d{3})\\)?[- ]?(\\d{4})[- ]?(\\d{4})$";
		Pattern pattern2 = Pattern.compile(regex2);
		Matcher matcher2 = pattern2.matcher(phoneNumber);

		return matcher.matches() || matcher2.matches();
	}

	/**
	 * Expects "year-month-day" with a 1-based month. Null or blank input gives null, and a
	 * non-numeric part makes the whole date year 1970, month 1, day 1.
	 */
	public static Date createDateFromString(String birthday) {
		Date date = null;
		if (birthday == null || birthday.trim().length() == 0)
			return date;

		String[] datelist = birthday.trim().split("-");
		// Any other number of parts leaves the date null. GregorianCalendar is lenient, so
		// out-of-range parts roll over: month 13 becomes month 1 of the next year.
		if (datelist.length == 3) {
			int year;
			int month;
			int day;
			try {
				year = Integer.parseInt(datelist[0]);
				month = Integer.parseInt(datelist[1]);
				day = Integer.parseInt(datelist[2]);
			} catch (Exception e) {
				e.printStackTrace();
				year = 1970;
				month = 1;
				day = 1;
			}

			// the string holds 1-based months, the calendar expects 0-based ones
			date = new GregorianCalendar(year, month - 1, day).getTime();
		}

		return date;
	}

	/**
	 * Reads fixed offsets of the birthday string. If parsing stops partway, the fields parsed
	 * before the failure keep their values and the rest stay at 1900, 1, 1.
	 */
	public static String getAgeFromDate(String birthday) {
		Date date = new Date();

		int currentYear = date.getYear() + 1900;

		int year = 1900;
		int month = 1;
		int day = 1;

		try {
			// Reads fixed offsets of yyyy-MM-dd; on any parse failure the defaults 1900/1/1 stay.
			year = Integer.parseInt(birthday.subSequence(0, 4).toString());
			month = Integer.parseInt(birthday.subSequence(5, 7).toString());
			day = Integer.parseInt(birthday.subSequence(8, 10).toString());
		} catch (Exception e) {
			System.out.println("get birth year fail!");

		}

		// Date.getMonth() is 0-based, hence the +1. A birthday still ahead this year takes one
		// off: birth month 6, day 15 against today's month 6, day 14 gives the year difference
		// minus one.
		if ((month > date.getMonth() + 1) || (month == date.getMonth() + 1 && day > date.getDate()))
			return Integer.toString((currentYear - year - 1));
		else
			return Integer.toString((currentYear - year));
	}

	/**
	 * HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
	 */
	public static void hideKeySoftInput(Activity activity, IBinder windowToken) {
		((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(windowToken,
						InputMethodManager.HIDE_NOT_ALWAYS);

		
	}
	/**
	 * Starts the intent from the app's current top activity, so no new-task flag is added. A null
	 * intent is ignored, and a missing target activity is only logged.
	 */
	public static void launchIntent(Intent intent)
	
	{
		  if(intent != null)
          {
              intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
              try
              {
                  Activity activity = MyApplication.getInstance().getTopActivity().getActivity();
                  activity.startActivity(intent);
              }
              catch(ActivityNotFoundException e)
              {
                  e.printStackTrace();
              }
          }
	}
	
	/**
     * Returns the device ID as a hex string, or null if none was found.
     */
    public static String getAndroidId() {
	    String id = null;
	    // instead of using Settings.Secure.getString( getResolver(),
	    // Settings.Secure.ANDROID_ID);
	    Uri URI = Uri.parse("content://com.google.android.gsf.gservices");
	    final String[] params = { "android_id" };
	    Cursor c = getResolver().query(URI, null, null, params, null);
	    // The row needs at least two columns; its second column is read as a decimal long and
	    // rendered in hex. Without such a row, the platform's ANDROID_ID setting is returned as
	    // is.
	    if (c != null && c.moveToFirst() && c.getColumnCount() >= 2) {
	    	try {
	    		id = Long.toHexString(Long.parseLong(c.getString(1)));
	    	} catch (NumberFormatException e) {
	    		// the 2nd column didn't hold a Long; the id stays null
	    	}
	    } else {
	    	id = Settings.Secure.getString(getResolver(), Settings.Secure.ANDROID_ID);
	    }
	    // Closed on every path, including the fallback and a failed parse.
	    if (c != null) c.close();
	    return id;
    }
    
    /**
     * @return the version of this application, correspond to versionCode of
     *         package
     */
    public static int getAppVersion() {
	    // Stays 0 when the package lookup fails.
	    int v = 0;
	    try {
	    	v = MyApplication.getInstance().getPackageManager().getPackageInfo(getPkgName(), 0).versionCode;
	    } catch (PackageManager.NameNotFoundException e) {
	    }
	    return v;
    }
    
    /**
     * @return the content resolver of this application
     */
    public static ContentResolver getResolver() {
	    return MyApplication.getInstance().getContentResolver();
    }
    
    /**
     * @return the package name of this application
     */
    public static String getPkgName() {
	    return MyApplication.getInstance().getPackageName();
    }
}
