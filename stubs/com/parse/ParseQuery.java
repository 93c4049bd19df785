// Stand-in for the hosted object store's query; it searches the in-process store kept by ParseObject.
package com.parse;

import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A search for saved objects of one class.
 */
public class ParseQuery {

	private final String className;

	private final Map<String, Object> constraints = new LinkedHashMap<String, Object>();

	public ParseQuery(String className) {
		this.className = className;
	}

	/**
	 * Only matches objects whose value for the key equals the given value.
	 */
	public ParseQuery whereEqualTo(String key, Object value) {
		constraints.put(key, value);
		return this;
	}

	/**
	 * Finds the matching objects now and hands them to the callback on the main thread.
	 * With no match the callback gets an empty list and a null exception.
	 */
	public void findInBackground(final FindCallback callback) {
		final List<ParseObject> results = ParseObject.find(className, constraints);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.done(results, null);
			}
		});
	}
}
