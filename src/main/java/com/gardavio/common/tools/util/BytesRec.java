/*
 * Holds a byte array and a position that callers move with setPos; the array reference itself
 * cannot be replaced.
 */
package com.gardavio.common.tools.util;

/**
 * 字节数组及其当前读取位置
 */
public class BytesRec {
	private byte[] bytes;

	private int pos;

	public BytesRec(byte[] bytes, int pos) {
		this.bytes = bytes;
		this.pos = pos;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public int getPos() {
		return pos;
	}

	public void setPos(int pos) {
		this.pos = pos;
	}
}
