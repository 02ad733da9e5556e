package com.zalsaza.vod.protocal.http;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class SignatureUtil {

	/**
	 * 对请求信息进行签名
	 * 
	 * @param verb
	 *            GET POST
	 * @param contentMd5
	 *            内容的 md5
	 * @param date
	 *            Date Header
	 * @param contentType
	 *            Content-Type
	 * @param key
	 *            构成签名的 key
	 * @param secret
	 *            构成签名的 secret
	 * @return 形如 key:signature:date
	 * @throws InvalidKeyException
	 * @throws NoSuchAlgorithmException
	 */
	public static String signRequest(String verb, String contentMd5,
			String date, String contentType, String key, String secret)
			throws InvalidKeyException, NoSuchAlgorithmException {
		// The string to sign is verb, content type, MD5 and date, each followed by "\n". Empty
		// values still keep their newline.
		String sig = verb + "\n" + contentType + "\n" + contentMd5 + "\n"
				+ date + "\n";
		byte[] signatureBytes;
		try {
			// The platform default charset is used for both the message and the secret.
			byte[] bytes = sig.getBytes();

			SecretKeySpec keyspec = new SecretKeySpec(secret.getBytes(),
					"HmacSHA1");
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(keyspec);
			signatureBytes = mac.doFinal(bytes);

		} catch (InvalidKeyException e) {
			throw e;
		} catch (NoSuchAlgorithmException e) {
			throw e;
		}

		sig = new String(Base64.encode(signatureBytes,Base64.DEFAULT));
		// The '+' to '-' and '/' to '_' swap gives the URL-safe alphabet. '=' padding is kept.
		sig = sig.replaceAll("\\+", "-");
		sig = sig.replaceAll("/", "_");
		// 去掉 Base64 结果结尾的 '\n'
		{
			// Base64.DEFAULT ends the output with '\n', and only that one character is removed. An
			// empty result would throw here.
			int last = sig.charAt(sig.length() - 1);
			if (last == '\n') {
				sig = sig.substring(0, sig.length() - 1);
			}
		}
		// Result format is key:signature:date, with the same date string that was signed.
		sig = key + ":" + sig + ":" + date;
		return sig;
	}
}
