/*
 * Hashes a string with MD5 and returns the digest as a 32-character lowercase hex string, or an
 * empty string if MD5 is unavailable.
 */
package cn.com.brivonia.chongqing.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * md5加密
	 * 
	 * @param string
	 *            字符串
	 * @return md5密文(32位小写)
	 */
	public static String getMd5Value(String string) {
		String md5Value = "";
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.update(string.getBytes());
			StringBuffer buffer = new StringBuffer();
			byte[] digest = messageDigest.digest();
			for (int i = 0; i < digest.length; i++) {
				int digestInt = digest[i];
				// Bytes are signed, so adding 256 maps them to 0..255, and a leading 0 keeps two
				// digits per byte; e.g. -1 gives ff and 10 gives 0a.
				if (digestInt < 0) {
					digestInt += 256;
				}
				if (digestInt < 16) {
					buffer.append("0");
				}
				buffer.append(Integer.toHexString(digestInt));
			}
			md5Value = buffer.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return md5Value;
	}
}
