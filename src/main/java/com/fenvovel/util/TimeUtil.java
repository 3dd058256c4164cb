/*
 * Static helpers that turn millisecond timestamps and hour/minute pairs into display strings, and
 * answer calendar questions in the device's default time zone. The longer formatters build on the
 * shorter ones. getFullTimeFormat joins getDefaultTimeFormat and getLocalTimeZone.
 * getDefaultTimeFormat joins format2DayofWeekMonthDay with the AM/PM time, and
 * format2DayofWeekMonthDay uses getDayOfWeek and getMonth. isHoliday checks fixed dates and
 * nth-weekday rules worked out by getNthDay. isYesterday and isTomorrow reuse isToday with a
 * 24-hour shift.
 */
package com.fenvovel.util;

import com.fenvovel.trackviewer.R;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class TimeUtil {
	/**
	 * Spans in milliseconds, used as offsets against System.currentTimeMillis() values.
	 */
	public static final int ONE_HOUR = 60 * 60 * 1000;
	public static final int ONE_DAY = 24 * 60 * 60 * 1000;
	public static final String WHITE_SPACE = " ";
	private static final String TIMEZONE_GMT = "GMT+";

	public static long getSyncTime() {
		return System.currentTimeMillis();
	}

	/**
	 * Calendar months are 0-based. Months with no case, and days matching no rule, give false.
	 */
	public static boolean isHoliday(Calendar currDate) {
		boolean isHoly = false;
		int currYear = currDate.get(Calendar.YEAR);
		int currMonth = currDate.get(Calendar.MONTH);
		int currDay = currDate.get(Calendar.DATE);
		int currDayWeek = currDate.get(Calendar.DAY_OF_WEEK);

		switch (currMonth) {
		case Calendar.JANUARY:
			if (currDay == 1
					|| currDay == getNthDay(3, Calendar.MONDAY, currYear,
							currMonth))
				isHoly = true;
			break;
		case Calendar.FEBRUARY:
			if (currDay == getNthDay(3, Calendar.MONDAY, currYear, currMonth))
				isHoly = true;
			break;
		case Calendar.MAY:
			// A Monday dated 25 or later has no later Monday in this 31-day month, so this matches
			// the month's last Monday.
			if ((currDayWeek == Calendar.MONDAY)
					&& ((currDay + 7 > 31) || currDay == 25)) {
				isHoly = true;
			}
			break;
		case Calendar.JULY:
			if (currDay == 4)
				isHoly = true;
			break;
		case Calendar.SEPTEMBER:
			if (currDay == getNthDay(1, Calendar.MONDAY, currYear, currMonth))
				isHoly = true;
			break;
		case Calendar.OCTOBER:
			if (currDay == getNthDay(2, Calendar.MONDAY, currYear, currMonth))
				isHoly = true;
			break;
		case Calendar.NOVEMBER:
			// Matches the 11th, the fourth Thursday, and the day after that Thursday.
			if (currDay == 11
					|| currDay == getNthDay(4, Calendar.THURSDAY, currYear,
							currMonth)
					|| currDay == getNthDay(4, Calendar.THURSDAY, currYear,
							currMonth) + 1)
				isHoly = true;
			break;
		case Calendar.DECEMBER:
			if (currDay == 25)
				isHoly = true;
			break;
		}
		return isHoly;
	}

	/**
	 * hour is 0-23, and hour % 12 maps both 0 and 12 to 12. Hour and minute get a leading zero
	 * below 10, and no space goes before the suffix: (0, 5) gives "12:05AM" and (13, 30) gives
	 * "01:30PM".
	 */
	public static String getTimeWithAMPMFormat(int hour, int min) {
		int modifyHour = hour % 12;
		if (modifyHour == 0) {
			modifyHour = 12;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(modifyHour < 10 ? "0" : "");
		buffer.append(modifyHour);
		buffer.append(":");
		buffer.append(min < 10 ? "0" : "");
		buffer.append(min);
		buffer.append(hour >= 12 ? "PM" : "AM");
		return buffer.toString();
	}

	public static String getTimeWithAMPMFormat(long time) {
		Date date = new Date(time);
		return TimeUtil.getTimeWithAMPMFormat(date.getHours(), date.getMinutes());
	}

	/**
	 * Returns today at hour:minute by shifting the current time by the signed difference, so the
	 * current seconds and milliseconds carry over. When the minutes must borrow, deltaH drops by
	 * one. At 10:40, a target of 11:20 gives deltaH 0 and deltaM 40, so 40 minutes are added. A
	 * target of 9:15 gives deltaH 1 and deltaM 25, so 1h25m is subtracted.
	 */
	public static long getTimeMillis(
		/* in */int hour, /* in */int minute) {
		long currentTime = System.currentTimeMillis();
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getDefault());
		int h = c.get(Calendar.HOUR_OF_DAY);
		int m = c.get(Calendar.MINUTE);
		if (hour >= h) {
			int deltaH = hour - h;
			int deltaM;
			if (minute > m) {
				deltaM = minute - m;
			} else if (minute == m) {
				deltaM = 0;
			} else {
				deltaM = minute + 60 - m;
				deltaH--;
			}
			currentTime += deltaH * ONE_HOUR + 60 * 1000 * deltaM;
		} else {
			int deltaH = h - hour;
			int deltaM;
			if (m > minute) {
				deltaM = m - minute;
			} else if (minute == m) {
				deltaM = 0;
			} else {
				deltaM = m + 60 - minute;
				deltaH--;
			}
			currentTime -= deltaH * ONE_HOUR + 60 * 1000 * deltaM;
		}
		return currentTime;
	}

	/**
	 * Any value not matched, including DECEMBER itself, falls through to "December".
	 */
	static String getMonth(int month) {
		switch (month) {
		case Calendar.JANUARY:
			return "January";
		case Calendar.FEBRUARY:
			return "February";
		case Calendar.MARCH:
			return "March";
		case Calendar.APRIL:
			return "April";
		case Calendar.MAY:
			return "May";
		case Calendar.JUNE:
			return "June";
		case Calendar.JULY:
			return "July";
		case Calendar.AUGUST:
			return "August";
		case Calendar.SEPTEMBER:
			return "September";
		case Calendar.OCTOBER:
			return "October";
		case Calendar.NOVEMBER:
			return "November";
		}
		return "December";
	}

	/**
	 * Any value not matched, including SUNDAY, yields "Sunday".
	 */
	static String getDayOfWeek(int dayofWeek) {
		switch (dayofWeek) {
		case Calendar.MONDAY:
			return "Monday";
		case Calendar.TUESDAY:
			return "Tuesday";
		case Calendar.WEDNESDAY:
			return "Wednesday";
		case Calendar.THURSDAY:
			return "Thursday";
		case Calendar.FRIDAY:
			return "Friday";
		case Calendar.SATURDAY:
			return "Saturday";
		}
		return "Sunday";
	}

	public static String getFullTimeFormat(
			/* in */long time) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(TimeUtil.getDefaultTimeFormat(time));
		buffer.append(WHITE_SPACE);
		buffer.append(TimeUtil.getLocalTimeZone());
		return buffer.toString();
	}

	/**
	 * Names starting with "GMT+" are kept whole; others become the initials of the first, second
	 * and last words, e.g. "Pacific Standard Time" gives "PST". The daylight name is chosen
	 * while daylight time is in effect.
	 */
	public static String getLocalTimeZone() {
		StringBuffer buffer = new StringBuffer();
		Calendar calendar = Calendar.getInstance();
		StringBuffer timezoneName = new StringBuffer();
		String name = calendar.getTimeZone().getDisplayName(
				calendar.getTimeZone().inDaylightTime(calendar.getTime()), TimeZone.LONG);

		// A name with no space makes both index lookups return -1, so its first letter is taken
		// three times.
		if (name.startsWith(TIMEZONE_GMT)) {
			timezoneName.append(name);
		} else {
			timezoneName.append(name.charAt(0));
			timezoneName.append(name.charAt(name.indexOf(WHITE_SPACE) + 1));
			timezoneName.append(name.charAt(name.lastIndexOf(WHITE_SPACE) + 1));
		}
		buffer.append(timezoneName.toString().toUpperCase());
		return buffer.toString();
	}

	/**
	 * Builds "<weekday> <month> <day>," and adds the year only when it differs from the current
	 * one. Then come a space and the AM/PM time, so a year sits right after the comma with no
	 * space.
	 */
	public static String getDefaultTimeFormat(
			/* in */long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		StringBuffer buffer = new StringBuffer();
		buffer.append(TimeUtil.format2DayofWeekMonthDay(time));
		buffer.append(",");
		if (new Date(System.currentTimeMillis()).getYear() != calendar
				.getTime().getYear()) {
			buffer.append(calendar.get(Calendar.YEAR));
		}
		buffer.append(WHITE_SPACE);
		buffer.append(TimeUtil.getTimeWithAMPMFormat(time));
		return buffer.toString();
	}

	public static String format2DayofWeekMonthDay(
			/* in */long time) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		StringBuffer buffer = new StringBuffer();
		buffer.append(TimeUtil.getDayOfWeek(calendar.get(Calendar.DAY_OF_WEEK)));
		buffer.append(WHITE_SPACE);
		buffer.append(TimeUtil.getMonth(calendar.get(Calendar.MONTH)));
		buffer.append(WHITE_SPACE);
		buffer.append(calendar.get(Calendar.DAY_OF_MONTH));
		return buffer.toString();
	}

	/**
	 * Unlike getDefaultTimeFormat, this always appends ", " and the year.
	 */
	public static String format2DayofWeekMonthDayYear(
			/* in */long time) {
		StringBuffer buffer = new StringBuffer();
		buffer.append(TimeUtil.format2DayofWeekMonthDay(time));
		buffer.append(",");
		buffer.append(WHITE_SPACE);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		buffer.append(calendar.get(Calendar.YEAR));
		return buffer.toString();
	}

	/**
	 * Finds the day of month of the n-th dayType weekday. It offsets dayType by the weekday of day
	 * 1 and adds a week when the offset would fall before day 1. Example: n 3, MONDAY (2), month
	 * starting on a Thursday (5). Then 2 + 14 - 4 = 12, and since 5 > 2 a week is added, giving 19
	 * (the Mondays are the 5th, 12th and 19th).
	 */
	private static int getNthDay(int n, int dayType, int year, int month) {

		int firstDayType = new GregorianCalendar(year, month, 1)
				.get(Calendar.DAY_OF_WEEK);
		int dayOfMonth = dayType;
		dayOfMonth += (n - 1) * 7;
		dayOfMonth -= (firstDayType - 1);
		int left = (firstDayType > dayType ? 0 : 1);

		if (left == 0)
			dayOfMonth += 7;
		return dayOfMonth;
	}

	/**
	 * Compares the year, month and day of month.
	 */
	public static boolean isToday(
			/* in */long time) {
		Date t1 = new Date(time);
		Date now = Calendar.getInstance().getTime();
		return t1.getYear() == now.getYear() && t1.getMonth() == now.getMonth()
				&& t1.getDate() == now.getDate();
	}

	/**
	 * A time is yesterday when, shifted a day later, it is today.
	 */
	public static boolean isYesterday(
			/* in */long time) {
		return TimeUtil.isToday(time + ONE_DAY);
	}

	/**
	 * Mirror of isYesterday: shifting back a day must land on today.
	 */
	public static boolean isTomorrow(
			/* in */long time) {
		return TimeUtil.isToday(time - ONE_DAY);
	}
	
	/**
	 * Builds "M/D/YYYY hh:mm " followed by the AM or PM string from resources. Month and day are
	 * not zero-padded, but the 12-hour value is, and HOUR 0 is shown as 12.
	 */
	public static String getSampleDateStr(long time)
	{
		final Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(time);
		
		String ret = "";
		
		//month
		ret += (calendar.get(Calendar.MONTH)+1)+"/";
		
		//day
		ret += calendar.get(Calendar.DAY_OF_MONTH)+"/";
		
		//year
		ret += calendar.get(Calendar.YEAR)+" ";
		
		//time 00:00 AM  
		int hour12 = calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR);
		String hour = hour12>=10?hour12+":":"0"+hour12+":";
		String min = "";
		if(calendar.get(Calendar.MINUTE)>=10)
		{
			min = calendar.get(Calendar.MINUTE)+"";
		}
		else
		{
			min = "0"+calendar.get(Calendar.MINUTE);
		}
		
		
		ret += hour+min+" "+(calendar.get(Calendar.AM_PM) == Calendar.AM?Util.getString(R.string.AM):Util.getString(R.string.PM));
		
		
		return ret;
	}
}
