/*
 * Encrypts and decrypts strings with AES and exchanges the ciphertext as uppercase hex. encrypt
 * turns the key string into 128-bit key bytes through generateKey, runs the clear bytes through
 * aesEncrypt and hex-encodes the result. decrypt reverses each step with hexToBytes, the same key
 * derivation and aesDecrypt. A string decrypts only if generateKey returns the same bytes for the
 * key string as it did during encryption, and only if both sides use the same default charset for
 * the text.
 */
package com.renvilin.common.utils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Aes加密解密工具类
 */
public class AesUtil {

	public static String encrypt(String key, String cleartext) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		// The key and the clear text are both converted with the platform default charset, which
		// decrypt mirrors when it builds its result string.
		return bytesToHex(aesEncrypt(generateKey(key.getBytes()), cleartext.getBytes()));
	}

	public static String bytesToHex(byte[] data) {
		if (data == null) {
			// A null array yields an empty string rather than an exception.
			return "";
		} else {
			int len = data.length;
			String str = "";
			StringBuffer sb = new StringBuffer(len * 2);
			for (int i = 0; i < data.length; i++) {
				appendHexByte(sb, data[i]);
			}
			str = sb.toString();
			return str;
		}
	}

	private static void appendHexByte(StringBuffer sb, byte b) {
		// The high nibble is written first, then the low one: byte 0x1A gives "1A", and byte -1
		// gives "FF" because the mask drops the sign-extended bits.
		sb.append("0123456789ABCDEF".charAt((b >> 4) & 0x0F)).append("0123456789ABCDEF".charAt(b & 0x0F));
	}

	public static byte[] hexToBytes(String str) {
		// Each output byte is read from two characters, so an odd trailing character is ignored
		// and a non-hex pair makes parseInt throw. For example, "1AFF" gives {0x1A, -1}.
		int len = str.length() / 2;
		byte[] buffer = new byte[len];
		for (int i = 0; i < len; i++) {
			buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
		}
		return buffer;
	}

	private static byte[] aesEncrypt(byte[] key, byte[] clear) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		// The plain "AES" transformation uses the provider's default mode and padding, and
		// aesDecrypt asks for the same transformation.
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		byte[] encrypted = cipher.doFinal(clear);
		return encrypted;
	}

	public static String decrypt(String key, String encrypted) throws InvalidKeyException, NoSuchAlgorithmException,
			NoSuchProviderException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] enc = hexToBytes(encrypted);
		byte[] result = aesDecrypt(generateKey(key.getBytes()), enc);
		return new String(result);
	}

	/** 由种子派生出128位AES密钥 */
	private static byte[] generateKey(byte[] seed) throws NoSuchAlgorithmException, NoSuchProviderException {
		KeyGenerator kgen = KeyGenerator.getInstance("AES");
		SecureRandom sr = SecureRandom.getInstance("SHA1PRNG", "Crypto");
		// The generator is seeded with the key string's bytes before the KeyGenerator draws from
		// it, so the derived key depends on that seed.
		sr.setSeed(seed);
		kgen.init(128, sr);
		SecretKey skey = kgen.generateKey();
		byte[] raw = skey.getEncoded();
		return raw;
	}

	private static byte[] aesDecrypt(byte[] key, byte[] encrypted) throws InvalidKeyException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		SecretKeySpec skeySpec = new SecretKeySpec(key, "AES");
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		byte[] decrypted = cipher.doFinal(encrypted);
		return decrypted;
	}

}
