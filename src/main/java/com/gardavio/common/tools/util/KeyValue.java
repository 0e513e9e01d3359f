/*
 * Stores a key and a value fixed at construction; only the value can be read.
 */
package com.gardavio.common.tools.util;

/**
 * 键值对
 */
public class KeyValue {
	private String key;

	private Object value;

	public KeyValue(String key, Object value) {
		this.key = key;
		this.value = value;
	}

	public Object getValue() {
		return value;
	}
}
