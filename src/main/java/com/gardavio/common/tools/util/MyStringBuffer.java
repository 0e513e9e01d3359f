/*
 * Wraps a StringBuffer. Each method delegates to that one buffer, and the editing methods return
 * this so calls can be chained. Primitive values are converted with String.valueOf before they are
 * appended or inserted. On top of the plain StringBuffer operations, the appendln overloads add
 * the value and then the line separator held in nl. The addProps overloads write name="value"
 * text. toStringBuffer hands out the live inner buffer, so edits made through it and through this
 * wrapper share the same text.
 */
package com.gardavio.common.tools.util;

import java.io.Serializable;

/**
 * 封装StringBuffer
 */
public class MyStringBuffer implements Serializable {

	/**
	 * The only text store; every read and edit goes to this buffer.
	 */
	private StringBuffer sb;

	/**
	 * Separator that every appendln overload adds after its value, taken from StringUtil.NEW_LINE
	 * when the object is created.
	 */
	private String nl = StringUtil.NEW_LINE;

	public MyStringBuffer() {
		sb = new StringBuffer();
	}

	/**
	 * The argument sets the initial capacity, not the length; the buffer still starts empty.
	 */
	public MyStringBuffer(int length) {
		sb = new StringBuffer(length);
	}

	/**
	 * Starts with the characters of str; StringBuffer's constructor throws NullPointerException
	 * for a null str.
	 */
	public MyStringBuffer(String str) {
		sb = new StringBuffer(str);
	}

	public int length() {
		return sb.length();
	}

	public int capacity() {
		return sb.capacity();
	}

	public synchronized void ensureCapacity(int minimumCapacity) {
		sb.ensureCapacity(minimumCapacity);
	}

	public synchronized void setLength(int newLength) {
		sb.setLength(newLength);
	}

	public synchronized char charAt(int index) {
		return sb.charAt(index);
	}

	public synchronized void getChars(int srcBegin, int srcEnd, char[] dst, int dstBegin) {
		sb.getChars(srcBegin, srcEnd, dst, dstBegin);
	}

	public synchronized void setCharAt(int index, char ch) {
		sb.setCharAt(index, ch);
	}

	/**
	 * StringBuffer.append(Object) adds String.valueOf(obj), so a null obj adds the text "null".
	 */
	public synchronized MyStringBuffer append(Object obj) {
		sb.append(obj);
		return this;
	}

	public synchronized MyStringBuffer append(String str) {
		sb.append(str);
		return this;
	}

	public synchronized MyStringBuffer append(char str[]) {
		sb.append(str);
		return this;
	}

	public synchronized MyStringBuffer append(char str[], int offset, int len) {
		sb.append(str, offset, len);
		return this;
	}

	/**
	 * Each primitive is turned into text first, so append(true).append(3) adds "true3".
	 */
	public MyStringBuffer append(boolean b) {
		sb.append(String.valueOf(b));
		return this;
	}

	public MyStringBuffer append(char c) {
		sb.append(c);
		return this;
	}

	public MyStringBuffer append(int i) {
		sb.append(String.valueOf(i));
		return this;
	}

	public MyStringBuffer append(long l) {
		sb.append(String.valueOf(l));
		return this;
	}

	public MyStringBuffer append(float f) {
		sb.append(String.valueOf(f));
		return this;
	}

	public MyStringBuffer append(double d) {
		sb.append(String.valueOf(d));
		return this;
	}

	public synchronized MyStringBuffer delete(int start, int end) {
		sb.delete(start, end);
		return this;
	}

	public synchronized MyStringBuffer deleteCharAt(int index) {
		sb.deleteCharAt(index);
		return this;
	}

	public synchronized MyStringBuffer replace(int start, int end, String str) {
		sb.replace(start, end, str);
		return this;
	}

	public String substring(int start) {
		return sb.substring(start);
	}

	public synchronized String substring(int start, int end) {
		return sb.substring(start, end);
	}

	public synchronized MyStringBuffer insert(int index, char str[], int offset, int len) {
		sb.insert(index, str, offset, len);
		return this;
	}

	/**
	 * Goes through String.valueOf, so a null obj inserts the text "null" at offset.
	 */
	public synchronized MyStringBuffer insert(int offset, Object obj) {
		sb.insert(offset, String.valueOf(obj));
		return this;
	}

	public synchronized MyStringBuffer insert(int offset, String str) {
		sb.insert(offset, str);
		return this;
	}

	public synchronized MyStringBuffer insert(int offset, char str[]) {
		sb.insert(offset, str);
		return this;
	}

	/**
	 * The boolean and numeric inserts convert the value to text and then reuse insert(int,
	 * String); the nested synchronized call re-enters the lock this thread already holds.
	 */
	public synchronized MyStringBuffer insert(int offset, boolean b) {
		return insert(offset, String.valueOf(b));
	}

	public synchronized MyStringBuffer insert(int offset, char c) {
		sb.insert(offset, c);
		return this;
	}

	public synchronized MyStringBuffer insert(int offset, int i) {
		return insert(offset, String.valueOf(i));
	}

	public synchronized MyStringBuffer insert(int offset, long l) {
		return insert(offset, String.valueOf(l));
	}

	public synchronized MyStringBuffer insert(int offset, float f) {
		return insert(offset, String.valueOf(f));
	}

	public synchronized MyStringBuffer insert(int offset, double d) {
		return insert(offset, String.valueOf(d));
	}

	public synchronized MyStringBuffer reverse() {
		sb.reverse();
		return this;
	}

	public String toString() {
		return sb.toString();
	}

	/**
	 * Returns the internal buffer itself rather than a copy.
	 */
	public StringBuffer toStringBuffer() {
		return sb;
	}

	/**
	 * With no argument only the separator is added, so appendln("a").appendln() yields "a", nl,
	 * nl.
	 */
	public synchronized MyStringBuffer appendln() {
		sb.append(nl);
		return this;
	}

	public synchronized MyStringBuffer appendln(Object obj) {
		sb.append(obj).append(nl);
		return this;
	}

	public synchronized MyStringBuffer appendln(String str) {
		sb.append(str).append(nl);
		return this;
	}

	public synchronized MyStringBuffer appendln(char str[]) {
		sb.append(str).append(nl);
		return this;
	}

	public synchronized MyStringBuffer appendln(char str[], int offset, int len) {
		sb.append(str, offset, len).append(nl);
		return this;
	}

	public synchronized MyStringBuffer appendln(boolean b) {
		sb.append(String.valueOf(b)).append(nl);
		return this;
	}

	public synchronized MyStringBuffer appendln(char c) {
		sb.append(c).append(nl);
		return this;
	}

	public synchronized MyStringBuffer appendln(int i) {
		sb.append(String.valueOf(i)).append(nl);
		return this;
	}

	public synchronized MyStringBuffer appendln(long l) {
		sb.append(String.valueOf(l)).append(nl);
		return this;
	}

	public synchronized MyStringBuffer appendln(float f) {
		sb.append(String.valueOf(f)).append(nl);
		return this;
	}

	public synchronized MyStringBuffer appendln(double d) {
		sb.append(String.valueOf(d)).append(nl);
		return this;
	}

	/**
	 * Writes the pair without leading space or separator, and v is copied as is: addProps("id",
	 * "7") adds id="7".
	 */
	public synchronized MyStringBuffer addProps(String n, String v) {
		sb.append(n).append("=\"").append(v).append("\"");
		return this;
	}

	/**
	 * prefix goes before the name, so addProps("id", "7", " ") adds a space followed by id="7".
	 */
	public synchronized MyStringBuffer addProps(String n, String v, String prefix) {
		sb.append(prefix).append(n).append("=\"").append(v).append("\"");
		return this;
	}
}
