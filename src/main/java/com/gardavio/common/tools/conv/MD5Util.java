/*
 * Returns the MD5 digest of a byte array as lowercase hex, or null for null input or when MD5 is
 * unavailable.
 */
package com.gardavio.common.tools.conv;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {
	public static String getMD5Code(byte[] data) {
		if (data == null) {
			return null;
		}

		MessageDigest alga = null;
		try {
			alga = MessageDigest.getInstance("MD5");

			alga.update(data);
			return bytes2Hex(alga.digest());
		} catch (NoSuchAlgorithmException e) {
		}
		return null;
	}

	private static String bytes2Hex(byte[] bts) {
		StringBuffer des = new StringBuffer();

		for (int i = 0; i < bts.length; i++) {
			// Bytes 0 to 15 need a leading zero, so 10 gives "0a". Negative bytes are masked into
			// 128..255, so -1 gives "ff", and 16 digest bytes always make 32 chars.
			if ((bts[i] >= 0) && (bts[i] < 16)) {
				des.append("0");
			}
			des.append(Integer.toHexString(0xFF & bts[i]));
		}
		return des.toString();
	}
}
