/*
 * A Map that keeps key order. idx holds the key-value pairs, and the keys Vector records their
 * order. put appends a new key and remove drops it from both. When built from a collection, keys
 * may list keys that idx lacks. iterator and seqValues prune those keys as they go. keySet, values
 * and entrySet come straight from the HashMap, so they are unordered; only iterator and seqValues
 * follow the order.
 */
package com.gardavio.common.tools.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class SequenceMap implements Map {
	/**
	 * Key order; it can hold keys without values when the map was built from a collection.
	 */
	private Vector keys;

	private Map idx;

	public SequenceMap() {
		keys = new Vector();
		idx = new HashMap();
	}

	/**
	 * The collection presets the order; its keys count in size and get only after put gives them a
	 * value.
	 */
	public SequenceMap(Collection c) {
		keys = new Vector(c);
		idx = new HashMap();
	}

	public synchronized Iterator iterator() {

		// Sizes differ only when keys holds keys that idx lacks: with keys [a, b, c] and idx {a,
		// c}, 3 differs from 2, so b is dropped before iterating.
		if (keys.size() != idx.size()) {
			for (Iterator it = keys.iterator(); it.hasNext();) {
				Object key = it.next();
				if (!idx.containsKey(key)) {
					it.remove();
				}
			}
		}
		return keys.iterator();
	}

	public synchronized Collection values() {
		return idx.values();
	}

	/**
	 * Collects values in key order and also prunes keys that have no value.
	 */
	public synchronized Collection seqValues() {
		ArrayList l = new ArrayList();
		for (Iterator it = keys.iterator(); it.hasNext();) {
			Object k = it.next();
			if (idx.containsKey(k))
				l.add(idx.get(k));
			else
				it.remove();
		}
		return l;
	}

	/**
	 * Re-putting an existing key keeps its position and returns the previous value.
	 */
	public synchronized Object put(Object key, Object value) {
		if (idx.containsKey(key)) {
			Object o = idx.get(key);
			idx.put(key, value);
			return o;
		} else {
			// A key preset through the constructor keeps its place.
			if (!keys.contains(key))
				keys.add(key);
			idx.put(key, value);
			return null;
		}
	}

	public synchronized void clear() {
		keys.clear();
		idx.clear();
	}

	public synchronized boolean containsKey(Object key) {
		return idx.containsKey(key);
	}

	public synchronized boolean containsValue(Object value) {
		return idx.containsValue(value);
	}

	public int size() {
		return idx.size();
	}

	public boolean isEmpty() {
		return idx.isEmpty();
	}

	public void putAll(Map m) {
		for (Object k : m.keySet()){
			put(k, m.get(k));
		}
	}

	public Set entrySet() {
		return idx.entrySet();
	}

	public Set keySet() {
		return idx.keySet();
	}

	public Object get(Object key) {
		return idx.get(key);
	}

	/**
	 * The key leaves the order as well, so putting it again later adds it at the end.
	 */
	public synchronized Object remove(Object key) {
		Object o = idx.get(key);
		keys.remove(key);
		idx.remove(key);
		return o;
	}
}
