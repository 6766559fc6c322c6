/*
 * Encrypts and decrypts data with Triple DES in CBC mode with PKCS7 padding, under one key per
 * instance. The key is either generated fresh or built by initKey from caller bytes that are
 * zero-padded to 24 bytes. Each cipher call makes a new Cipher whose IV is the first 8 bytes of
 * the encoded key, so a peer with the same key bytes can decrypt. The string methods encode and
 * decode with the charset field.
 */
package com.baidu.autoupdatesdk.obf;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ab
{
  /**
   * Stays null if key setup fails, because each failure is only printed, so later calls that read
   * it throw NullPointerException.
   */
  private SecretKey secretKey;
  private SecretKeyFactory keyFactory;
  private KeySpec keySpec;
  private String transformation = "DESede/CBC/PKCS7Padding";
  private String charset = "utf-8";

  public ab()
  {
    try {
      this.secretKey = KeyGenerator.getInstance("DESede").generateKey();
    }
    catch (NoSuchAlgorithmException ex) {
      ex.printStackTrace();
    }
  }

  public ab(String key)
  {
    try {
      // The field initializer has already set charset to utf-8 by this point, so b(String) cannot
      // change how this key string is encoded.
      initKey(key.getBytes(this.charset));
    }
    catch (UnsupportedEncodingException ex) {
      ex.printStackTrace();
    }
  }

  public ab(byte[] key)
  {
    initKey(key);
  }

  private void initKey(byte[] key) {
    try {
      this.keyFactory = 
        SecretKeyFactory.getInstance("DESede");
      this.keySpec = new DESedeKeySpec(padKey(key));
      this.secretKey = this.keyFactory.generateSecret(
        this.keySpec);
    } catch (InvalidKeyException ex) {
      ex.printStackTrace();
    }
    catch (InvalidKeySpecException ex) {
      ex.printStackTrace();
    }
    catch (NoSuchAlgorithmException ex)
    {
      ex.printStackTrace();
    }
  }

  // Zero-pads keys shorter than 24 bytes up to the DESede key length
  private byte[] padKey(byte[] key)
  {
    int length = key.length;
    if (key.length < DESedeKeySpec.DES_EDE_KEY_LEN) {
      byte[] padded = new byte[DESedeKeySpec.DES_EDE_KEY_LEN];
      byte[] zeros = new byte[DESedeKeySpec.DES_EDE_KEY_LEN - length];
      for (int i = 0; i < DESedeKeySpec.DES_EDE_KEY_LEN - length; i++) {
        zeros[i] = 0;
      }
      // For example, a 16-byte key fills bytes 0..15 and bytes 16..23 stay zero.
      System.arraycopy(key, 0, padded, 0, length);
      System.arraycopy(zeros, 0, padded, length, DESedeKeySpec.DES_EDE_KEY_LEN - length);
      return padded;
    }
    // Keys of 24 bytes or more come back unchanged, and DESedeKeySpec reads only their first 24
    // bytes, so a 30-byte key ignores its last 6.
    return key;
  }

  // The IV is the first 8 bytes of the key
  private static IvParameterSpec ivFromKey(byte[] key)
  {
    byte[] iv = new byte[8];
    // Needs at least 8 key bytes, which holds because the DESede keys here encode to 24 bytes.
    System.arraycopy(key, 0, iv, 0, 8);
    return new IvParameterSpec(iv);
  }

  public byte[] a() {
    // Passing these bytes to the byte[] constructor gives another instance the same key, and with
    // it the same IV.
    return this.secretKey.getEncoded();
  }

  public byte[] a(String text) throws UnsupportedEncodingException,
    InvalidAlgorithmParameterException,
    InvalidKeyException, NoSuchAlgorithmException,
    BadPaddingException, IllegalBlockSizeException,
    NoSuchPaddingException
  {
    return a(text.getBytes(this.charset));
  }

  public byte[] a(byte[] data)
    throws InvalidAlgorithmParameterException, InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException,
    IllegalBlockSizeException, NoSuchPaddingException
  {
    IvParameterSpec ivSpec = ivFromKey(this.secretKey.getEncoded());
    Cipher cipher = Cipher.getInstance(this.transformation);
    cipher.init(Cipher.ENCRYPT_MODE, this.secretKey, ivSpec);
    // PKCS7 padding rounds the output up to a multiple of 8 and adds a full block when the input
    // already fits, so 5 bytes give 8 and 16 give 24.
    return cipher.doFinal(data);
  }

  public String b() {
    return this.charset;
  }

  public void b(String charsetName) {
    this.charset = charsetName;
  }

  public byte[] b(byte[] data)
    throws InvalidAlgorithmParameterException, InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException,
    IllegalBlockSizeException, NoSuchPaddingException
  {
    IvParameterSpec ivSpec = ivFromKey(this.secretKey.getEncoded());
    Cipher cipher = Cipher.getInstance(this.transformation);
    cipher.init(Cipher.DECRYPT_MODE, this.secretKey, ivSpec);
    return cipher.doFinal(data);
  }

  public String c(byte[] data)
    throws UnsupportedEncodingException,
    InvalidAlgorithmParameterException, InvalidKeyException,
    NoSuchAlgorithmException, BadPaddingException,
    IllegalBlockSizeException, NoSuchPaddingException
  {
    // The charset must match the one used when encrypting, or the decoded text will differ.
    return new String(b(data), this.charset);
  }
}
