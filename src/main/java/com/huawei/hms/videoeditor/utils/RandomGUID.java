/*
 * Produces random identifiers by hashing a seed string of the form s_id:time:random with MD5. Each
 * constructor builds one value and stores both the seed and its 32-character hex digest in public
 * fields. toString reshapes the digest into a dashed 8-4-4-4-12 layout. The random part comes from
 * a shared SecureRandom when secure is true, otherwise from a Random seeded once from it when the
 * class loads.
 */
package com.huawei.hms.videoeditor.utils;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Random;

public class RandomGUID {

	static private SecureRandom mySecureRand;
	static private Random myRand;
	/**
	 * Never assigned in this class, so each seed string begins with "null:".
	 */
	static private String s_id;
	/**
	 * Values below this get a leading 0, so every byte prints as two hex digits.
	 */
	private static final int PAD_BELOW = 0x10;
	private static final int BYTE_MASK = 0xff;

	static {
		// Init the random number generators.
		mySecureRand = new SecureRandom();
		long secureInitializer = mySecureRand.nextLong();
		// Seeded from SecureRandom once per class load, so each process starts the plain Random at
		// an unpredictable point.
		myRand = new Random(secureInitializer);
	}


	// These are the things/state that I use to generate a random string
	public String valueBeforeMD5 = "";
	public String valueAfterMD5 = "";

	public RandomGUID() {
		getRandomGUID(false);
	}

	public RandomGUID(boolean secure) {
		getRandomGUID(secure);
	}
	
	/* 
	 * 获取一个随机的Guid
	 */
	private void getRandomGUID(boolean secure) {
		StringBuffer sbValueBeforeMD5 = new StringBuffer(128);
		MessageDigest md5 = null;
		
		// If MD5 is unavailable, md5 stays null; the update below then throws into the empty
		// catch, and valueAfterMD5 keeps its initial value.
		try {
			md5 = MessageDigest.getInstance("MD5");
		} catch (Throwable e) {
		}
		
		try {
			long time = System.currentTimeMillis();
			long rand = 0;

			if (secure) {
				rand = mySecureRand.nextLong();
			} else {
				rand = myRand.nextLong();
			}

			// This StringBuffer can be a long as you need; the MD5
			// hash will always return 128 bits.
			sbValueBeforeMD5.append(s_id);
			sbValueBeforeMD5.append(":");
			sbValueBeforeMD5.append(Long.toString(time));
			sbValueBeforeMD5.append(":");
			sbValueBeforeMD5.append(Long.toString(rand));

			valueBeforeMD5 = sbValueBeforeMD5.toString();
			md5.update(valueBeforeMD5.getBytes());

			byte[] array = md5.digest();
			StringBuffer sb = new StringBuffer(32);
			for (int j = 0; j < array.length; ++j) {
				int b = array[j] & BYTE_MASK;
				if (b < PAD_BELOW)
					sb.append('0');
				sb.append(Integer.toHexString(b));
			}
			valueAfterMD5 = sb.toString();

		} catch (Throwable e) {
		}
	}
	
	/* 
	 * 格式化输出字符串
	 */
	@Override
    public String toString() {
		// Keeps an 8-4-4-4-12 grouping: raw[0..8), then "8" plus raw[9..12), then raw[12..14) plus
		// "c7", then raw[16..20), then raw[20..32). raw[8] and raw[14..16) are replaced by fixed
		// characters, and the result is 36 characters long.
		String raw = valueAfterMD5.toString();
		StringBuffer sb = new StringBuffer(64);
		sb.append(raw.substring(0, 8));
		sb.append("-8").append(raw.substring(9, 12)).append("-");
		sb.append(raw.substring(12, 14));
		sb.append("c7-").append(raw.substring(16, 20)).append("-");
		sb.append(raw.substring(20));
		return sb.toString();
		
    }

	/* 
	 * 主程序测试
	 */
	public static void main(String args[]) {
		// Prints 100 samples of seed, digest and formatted value.
		for (int i = 0; i < 100; i++) {
			RandomGUID myGUID = new RandomGUID();
			System.out.println("Seeding String="
					+ myGUID.valueBeforeMD5);
			System.out.println("rawGUID=" + myGUID.valueAfterMD5);
			System.out.println("RandomGUID=" + myGUID.toString());
		}
	}
}
