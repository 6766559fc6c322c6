/*
 * Encrypts strings with an RSA public key given as Base64 X.509 bytes and decrypts Base64
 * ciphertext with a PrivateKey, both using PKCS#1 v1.5 padding. Failures caught inside the try
 * blocks are printed and turned into a null result instead of being thrown.
 */
package com.jalnoren.util;

import android.util.Base64;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA加密
 */
public class RsaUtils {

	public static String encryptRsa(String data, String publicKey)
	{
		String result = null;
		try
		{
			PublicKey rsaPublicKey = loadPublicKey(publicKey);
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			// Plain text is encoded with the platform default charset, and PKCS#1 padding caps it
			// at key length minus 11 bytes (245 bytes for a 2048-bit key); longer input throws and
			// the method returns null.
			byte[] original = data.getBytes();
			cipher.init(Cipher.ENCRYPT_MODE, rsaPublicKey);
			result = encodeBase64(cipher.doFinal(original));
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
		}
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 解密
	 */
	public static String decryptRsa(String content, PrivateKey privateKey)
	{
		String result;
		try
		{
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.DECRYPT_MODE, privateKey);
			// Ciphertext is Base64-decoded before decryption, and the bytes are turned back into
			// text with the platform default charset.
			byte[] content_byte = cipher.doFinal(decodeBase64(content));
			result = new String(content_byte);
		}
		catch (NoSuchAlgorithmException e)
		{
			e.printStackTrace();
			result = null;
		}
		catch (NoSuchPaddingException e)
		{
			e.printStackTrace();
			result = null;
		}
		catch (InvalidKeyException e)
		{
			e.printStackTrace();
			result = null;
		}
		catch (BadPaddingException e)
		{
			e.printStackTrace();
			result = null;
		}
		catch (IllegalBlockSizeException e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public static String encodeBase64(byte[] input)
	{
		// Base64.DEFAULT breaks output into lines and ends it with a newline; decodeBase64 accepts
		// that form.
		return Base64.encodeToString(input, Base64.DEFAULT);
	}


	/**
	 * 加载公共秘钥
	 */
	public static PublicKey loadPublicKey(String publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException
	{
		// base64编码的公钥
		byte[] decoded = decodeBase64(publicKey);
		return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decoded));
	}

	public static byte[] decodeBase64(String input)
	{
		return Base64.decode(input, Base64.DEFAULT);
	}
}
