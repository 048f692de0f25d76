/*
 * AES helper that encrypts a string to hex and decrypts hex back to UTF-8 text, using a key made
 * from the key string's bytes. The main method prints one round trip and then one more decryption.
 */
package com.rensaza.start.common.generator;

import cn.hutool.core.util.CharsetUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.crypto.symmetric.SymmetricCrypto;

public class DbPwdGenerator {
	public static String encryp(String key, String content) {
		// The key's byte length must be a valid AES key size (16, 24 or 32 bytes).
		SymmetricCrypto aes = SecureUtil.aes(key.getBytes());
		return aes.encryptHex(content);
	}

	public static String decrypt(String key, String encryp) {
		SymmetricCrypto aes = SecureUtil.aes(key.getBytes());
		return aes.decryptStr(encryp, CharsetUtil.CHARSET_UTF_8);
	}

	public static void main(String[] args) {
		String key = "YOUR_16_BYTE_KEY";
		String content = "test_password";
		String password = encryp(key, content);
		String decrypt = decrypt(key, password);

		System.out.println(key);
		System.out.println(content);
		System.out.println(password);
		System.out.println(decrypt);
		
		System.out.println(decrypt("YOUR_16_BYTE_KEY","1509a4514fef2953d80580f89ea9f1c6493c2937ee8d7cba865b004b0a4372c2"));
	}

}
