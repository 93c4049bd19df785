// Stand-in for the hosted object store's object; saved objects live in a static in-process store
// shared by the whole JVM, and nothing is sent over the network.
package com.parse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * A set of key/value pairs belonging to a class of objects.
 */
public class ParseObject {

	/** Saved objects by class name. Guarded by itself, as are every object's values. */
	private static final Map<String, List<ParseObject>> STORE = new HashMap<String, List<ParseObject>>();

	private final String className;

	private final Map<String, Object> values = new HashMap<String, Object>();

	public ParseObject(String className) {
		this.className = className;
	}

	/**
	 * Sets the value for a key.
	 */
	public void put(String key, Object value) {
		synchronized (STORE) {
			values.put(key, value);
		}
	}

	/**
	 * Returns the value for a key if it is a String, otherwise null.
	 */
	public String getString(String key) {
		synchronized (STORE) {
			Object value = values.get(key);
			return value instanceof String ? (String) value : null;
		}
	}

	/**
	 * Saves this object into the store for its class. Saving it again keeps a single entry.
	 */
	public void saveInBackground() {
		synchronized (STORE) {
			List<ParseObject> saved = STORE.get(className);
			if (saved == null) {
				saved = new ArrayList<ParseObject>();
				STORE.put(className, saved);
			}
			for (ParseObject object : saved) {
				if (object == this) {
					return;
				}
			}
			saved.add(this);
		}
	}

	/**
	 * Returns the saved objects of a class whose values equal every given constraint.
	 */
	static List<ParseObject> find(String className, Map<String, Object> constraints) {
		List<ParseObject> matches = new ArrayList<ParseObject>();
		synchronized (STORE) {
			List<ParseObject> saved = STORE.get(className);
			if (saved == null) {
				return matches;
			}
			for (ParseObject object : saved) {
				boolean match = true;
				for (Map.Entry<String, Object> constraint : constraints.entrySet()) {
					if (!object.values.containsKey(constraint.getKey())
							|| !Objects.equals(object.values.get(constraint.getKey()), constraint.getValue())) {
						match = false;
						break;
					}
				}
				if (match) {
					matches.add(object);
				}
			}
		}
		return matches;
	}
}
