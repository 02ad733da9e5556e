/*
 * Holds a freshly generated 1024-bit RSA key pair for one key exchange. The public half is exposed
 * for sending, and decryptData opens data with the private half using PKCS#1 v1.5 padding.
 */
package com.yy.android.udbopensdk.utils;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.Cipher;

/**
 * 交换密钥用的 RSA 密钥对：公钥 (e, n) 发给服务器，服务器用它加密 RC4 密钥，客户端用私钥解开
 */
public class ProtoRSA {
	private static final int KEY_BITS = 1024;

	private final RSAPublicKey publicKey;
	private final RSAPrivateKey privateKey;

	private ProtoRSA(KeyPair pair) {
		publicKey = (RSAPublicKey) pair.getPublic();
		privateKey = (RSAPrivateKey) pair.getPrivate();
	}

	public static ProtoRSA generate() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(KEY_BITS);
		return new ProtoRSA(generator.generateKeyPair());
	}

	public boolean keyIsValid() {
		// Checks that the modulus length equals KEY_BITS and that the public exponent is positive.
		return publicKey.getModulus().bitLength() == KEY_BITS && publicKey.getPublicExponent().signum() > 0;
	}

	public RSAPublicKey getPublicKey() {
		return publicKey;
	}

	public byte[] decryptData(byte[] data) {
		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			return cipher.doFinal(data);
		} catch (Exception e) {
			// Any failure, such as bad padding or data made for another key, returns null instead
			// of throwing, so callers must check for null.
			return null;
		}
	}
}
