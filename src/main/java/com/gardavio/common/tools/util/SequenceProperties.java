/*
 * A SequenceMap read as string properties: getProperty casts the stored value to String and
 * returns defaultValue when the key is absent or mapped to null.
 */
package com.gardavio.common.tools.util;

public class SequenceProperties extends SequenceMap {

	public synchronized String getProperty(String key) {
		return getProperty(key, null);
	}

	public synchronized String getProperty(String key, String defaultValue) {
		String v = (String) get(key);
		if (v == null)
			return defaultValue;
		return v;
	}

	public synchronized void setProperty(String key, String value)
			throws JException {
		put(key, value);
	}
}
