package com.fenvovel.database;

import android.content.Context;

import com.fenvovel.trackviewer.MyApplication;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

/**
 * A record of string keys and values, kept in the app's private files under its file name, so
 * that what was put is read back when the app starts anew.
 */
public class BaseRecorder {
	private String fileName;
	private Properties values = new Properties();

	public BaseRecorder(String fileName) {
		this.fileName = fileName;
		try {
			FileInputStream in = MyApplication.getInstance().openFileInput(fileName);
			values.load(in);
			in.close();
		} catch (IOException e) {
			// no file yet: the record starts empty
		}
	}

	public synchronized Vector<String> getKeys() {
		return new Vector<String>(values.stringPropertyNames());
	}

	public synchronized Object get(Object key) {
		return values.get(key);
	}

	public synchronized void put(String key, String value) {
		values.put(key, value);
		save();
	}

	public synchronized void remove(String key) {
		values.remove(key);
		save();
	}

	public synchronized void removeAll() {
		values.clear();
		MyApplication.getInstance().deleteFile(fileName);
	}

	private void save() {
		try {
			FileOutputStream out = MyApplication.getInstance().openFileOutput(fileName,
					Context.MODE_PRIVATE);
			values.store(out, null);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
