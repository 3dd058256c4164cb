package com.fenvovel.database;

/**
 * The app's own settings and account data, in a record file of its own.
 */
public class DataManager extends BaseRecorder {
	private static DataManager instance = new DataManager();

	DataManager() {
		super("data");
	}

	public static DataManager getInstance() {
		return instance;
	}

	/**
	 * @return the value put under key, or null
	 */
	public String getString(String key) {
		return (String) get(key);
	}

	public void delete(String key) {
		remove(key);
	}
}
