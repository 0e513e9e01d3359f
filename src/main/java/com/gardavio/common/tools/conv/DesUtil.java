/*
 * Encrypts and decrypts text with DES in CBC mode with PKCS5 padding, taking the key and
 * initialisation vector as ASCII strings and carrying ciphertext as Base64 text. A value decodes
 * only with the same key and vector used to encode it.
 */
package com.gardavio.common.tools.conv;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DesUtil
{
  public static String DesEncode(String source, String key, String vector)
    throws Exception
  {
    IvParameterSpec iv = new IvParameterSpec(vector.getBytes("ASCII"));

    // DESKeySpec uses the first 8 key bytes and throws if there are fewer. The vector must be
    // exactly 8 bytes or cipher init fails.
    DESKeySpec desKey = new DESKeySpec(key.getBytes("ASCII"));

    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
    SecretKey securekey = keyFactory.generateSecret(desKey);

    Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

    cipher.init(Cipher.ENCRYPT_MODE, securekey, iv);
    // Padding rounds up to the next multiple of 8 bytes, so 5 UTF-8 bytes give 8 bytes of
    // ciphertext and 8 bytes give 16.
    byte[] st = cipher.doFinal(source.getBytes("utf-8"));
    return Base64.encode(st);
  }

  public static String DesDecode(String source, String key, String vector)
    throws Exception
  {
    byte[] src = Base64.decode(source);

    IvParameterSpec iv = new IvParameterSpec(vector.getBytes("ASCII"));

    DESKeySpec desKey = new DESKeySpec(key.getBytes("ASCII"));

    SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
    SecretKey securekey = keyFactory.generateSecret(desKey);

    Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");

    cipher.init(Cipher.DECRYPT_MODE, securekey, iv);
    return new String(cipher.doFinal(src), "utf-8");
  }
}
