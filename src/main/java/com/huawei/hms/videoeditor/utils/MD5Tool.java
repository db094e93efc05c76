/*
 * Hashes a string's UTF-8 bytes with MD5 into 32 lowercase hex characters, or an empty string on
 * null input or any failure.
 */
package com.huawei.hms.videoeditor.utils;

import java.security.MessageDigest;

public class MD5Tool {


	public static String md5(String text) {
		/** MD5加密算法(32位小写十六进制) */
		try {

			MessageDigest mDigest = MessageDigest.getInstance("MD5");
			byte[] btInput = mDigest.digest(text.getBytes("utf-8"));
			StringBuilder sb = new StringBuilder(btInput.length * 2);
			for (byte b : btInput) {
				int iVal = 0xff & b;
				// Pads values below 16, so byte 0x0a gives "0a", not "a".
				if (iVal < 16)
					sb.append('0');
				sb.append(Integer.toHexString(iVal));
			}
			return sb.toString();
		} catch (Throwable e) {

		}
		return "";
	}
}
