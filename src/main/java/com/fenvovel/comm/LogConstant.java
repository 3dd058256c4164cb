/*
 * Collects the Flurry API id and the string names of analytics events, counters and parameters,
 * grouped by app screen.
 */
package com.fenvovel.comm;

public class LogConstant {
	public static final String FLURRY_API_ID = "YOUR_FLURRY_API_ID";
	//event and counter name
	public static final String APP_START = "APP_START";
	/**
	 * Each value equals its constant's name, so the logged name matches the identifier used in
	 * code.
	 */
	public static final String APP_MAIN_SCREEN = "APP_MAIN_SCREEN";
	public static final String APP_STOP = "APP_STOP";
	public static final String VISIT_DEVICE_LIST = "VISIT_DEVICE_LIST";
	public static final String DEVICE_CNT = "DEVICE_CNT";

	//report screen
	public static final String VISIT_REPORT = "VISIT_REPORT";
	//map screen
	public static final String VISIT_MAP = "VISIT_MAP";
	/**
	 * The action and action-type names form separate constants from the values SATELLITE,
	 * MAP_DETAIL and VIEW_ALL listed after them.
	 */
	public static final String MAP_ACTION = "MAP_ACTION";
	public static final String MAP_ACTION_TYPE = "MAP_ACTION_TYPE";
	public static final String SATELLITE = "SATELLITE";
	public static final String MAP_DETAIL = "MAP_DETAIL";
	public static final String VIEW_ALL = "VIEW_ALL";
	//setting screen
	public static final String VISIT_SETTING = "VISIT_SETTING";
	/**
	 * Setting actions follow the same pattern as map actions, with LOGOUT as the one listed value.
	 */
	public static final String SETTING_ACTION = "SETTING_ACTION";
	public static final String SETTING_ACTION_TYPE = "SETTING_ACTION_TYPE";
	public static final String LOGOUT = "LOGOUT";

	/**
	 * Paging and refresh names sit outside the screen groups above.
	 */
	public static final String NEXT_PAGE = "NEXT_PAGE";
	public static final String PREVIOUS_PAGE = "PREVIOUS_PAGE";
	public static final String NEXT = "NEXT";
	public static final String PREVIOUS = "PREVIOUS";
	public static final String REFRESH = "REFRESH";

	//user clicked check location button
	public static final String DEVICE_CHECK_LOCATION = "DEVICE_CHECK_LOCATION";
}
