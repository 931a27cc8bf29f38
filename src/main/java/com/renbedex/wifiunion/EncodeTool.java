/*
 * Derives request signatures and encrypted message bodies from one concatenation: appKey, secret,
 * user token and timestamp. The token is the MD5 of that string with the message appended. The
 * same string, without the message, is the key passed to CryptoUtil.
 */
package com.renbedex.wifiunion;

import com.renbedex.wifiunion.util.CryptoUtil;

import java.security.MessageDigest;

/**
 * Token and message encoding of the requests to the union server.
 */
public class EncodeTool {

	// 签名：appKey、secret、用户token、时间戳与消息拼接后的MD5（小写十六进制）
	public static String makeToken(String appKey, String secret, String userToken,
			String timestamp, String message) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest((appKey + secret
				+ userToken + timestamp + (message == null ? "" : message)).getBytes("UTF-8"));
		StringBuilder token = new StringBuilder();
		// Each byte becomes two lowercase hex digits, so the 16-byte digest gives 32 characters;
		// %02x keeps leading zeros, so 0x0a gives "0a".
		for (byte b : digest)
			token.append(String.format("%02x", b));
		return token.toString();
	}

	// 消息加密，密钥为appKey、secret、用户token与时间戳
	public static String encryptionMessage(String appKey, String secret, String userToken,
			String timestamp, String message) {
		return CryptoUtil.encryptQuietly(appKey + secret + userToken + timestamp, message);
	}
}
