/*
 * Compares two objects through a single implementor-supplied method.
 */
package com.gardavio.common.tools.util;

/** 
 * 简单比较器
 */
public interface SimpleCompare {
	public int compareTo(Object obj1,Object obj2);
}
