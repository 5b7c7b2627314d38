package com.zz.sdk2.login;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps listeners under a numeric handle (> 0), since an Intent or Bundle cannot carry the object.
 */
public class ListenerRegistry {
	private static final Map<Long, Object> listeners = new HashMap<Long, Object>();
	/**
	 * Handles start at 1 and only grow, so 0 never names a listener and no handle is reused.
	 */
	private static long lastHandle = 0;

	/** The handle of the listener, a new one unless it is already registered; 0 for null. */
	public static synchronized long register(Object listener) {
		if (listener == null) {
			return 0;
		}
		for (Map.Entry<Long, Object> entry : listeners.entrySet()) {
			// Compared by identity: an equal but distinct listener gets its own handle.
			if (entry.getValue() == listener) {
				return entry.getKey();
			}
		}
		listeners.put(++lastHandle, listener);
		return lastHandle;
	}

	public static long put(Object listener) {
		return register(listener);
	}

	/** The listener under the handle if it is of the given type, otherwise null. */
	public static synchronized Object get(long handle, Class type) {
		Object listener = listeners.get(handle);
		// An unknown handle, 0 included, gives null, as does a listener of another type.
		return type.isInstance(listener) ? listener : null;
	}

	public static Object lookup(long handle, Class type) {
		return get(handle, type);
	}
}
