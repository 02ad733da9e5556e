/*
 * Builds two RC4 ciphers from one key, one for each direction, so encrypt and decrypt each keep
 * their own running keystream across calls. Each call continues from where the previous one
 * stopped, so data must be passed in exactly the order it is sent or received. Setup errors are
 * rethrown unchecked.
 */
package com.yy.android.udbopensdk.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 交换密钥之后的 RC4 流加密：发送和接收各用一条独立的密钥流
 */
public class EncryptCipher {
	private Cipher encrypter;
	private Cipher decrypter;

	public EncryptCipher(byte[] rc4Key) {
		try {
			SecretKeySpec key = new SecretKeySpec(rc4Key, "ARCFOUR");
			encrypter = Cipher.getInstance("ARCFOUR");
			encrypter.init(Cipher.ENCRYPT_MODE, key);
			decrypter = Cipher.getInstance("ARCFOUR");
			decrypter.init(Cipher.DECRYPT_MODE, key);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	public synchronized byte[] encrypt(byte[] data) {
		return encrypter.update(data);
	}

	public synchronized byte[] decrypt(byte[] data) {
		return decrypter.update(data);
	}
}
