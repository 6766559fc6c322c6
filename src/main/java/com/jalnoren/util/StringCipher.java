/*
 * Decrypts Base64 text with Triple DES in CBC mode and Base64-encodes plain text. decrypt builds
 * its key from a fixed prefix plus the shared keySuffix, so keySuffix must hold its final value
 * before any call.
 */
package com.jalnoren.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringCipher {

	public static String keySuffix = "";

	/**
	 * 对 Base64 编码的密文进行解密
	 */
	public static String decrypt(final String cipherText) throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
			BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		String dk = "www.company.example/" + keySuffix;
		// DESedeKeySpec uses the first 24 bytes of the key string in the default charset, and
		// throws InvalidKeyException when there are fewer.
		final DESedeKeySpec dks = new DESedeKeySpec(dk.getBytes());
		final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("desede");
		final SecretKey key = keyFactory.generateSecret(dks);
		final Cipher cipher = Cipher.getInstance("desede/CBC/PKCS5Padding");
		IvParameterSpec iv = new IvParameterSpec("87654321".getBytes());
		cipher.init(Cipher.DECRYPT_MODE, key, iv);
		// The input must be Base64 in the default alphabet; the decrypted bytes are read as UTF-8.
		final byte[] decryptData = cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT));
		return new String(decryptData, "utf-8");
	}

	/**
	 * 对字符串进行编码
	 */
	public static String encode(String text) {
		String result = "";
		try {
			// Plain Base64 of the UTF-8 bytes with no encryption, so decrypt cannot reverse it. It
			// returns an empty string only if UTF-8 were unsupported.
			result = new String(org.apache.commons.codec.binary.Base64.encodeBase64(text.getBytes("utf-8")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

}
