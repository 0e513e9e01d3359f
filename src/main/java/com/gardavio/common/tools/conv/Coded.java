/*
 * Converts strings between charsets around one shared default, the encoding field. On failure the
 * helpers fall back rather than throw: getBytes and toString use the platform default charset, and
 * getEncode and getDecode return their input unchanged.
 */
package com.gardavio.common.tools.conv;

import java.io.UnsupportedEncodingException;

public class Coded
{
  /**
   * Read once at class load from the file.encoding system property, with "8859_1" used only if
   * that property is absent. It is public and mutable, so assigning it changes every later
   * conversion that reads it.
   */
  public static String encoding = System.getProperty("file.encoding", "8859_1");
 
  /**
   * 将源字符集|编码为目标字符集|编码
   * @param str, 源字符串
   * @param toCode, 目标字符集
   * @return String
   */
  public static String getEncode (String str, String toCode){
    try {
      return Coded.changeCode(str, Coded.encoding, toCode);
    } catch (Exception ex) { }
    return str;
  }
  
  /**
   * 将源字符|编码为目标字符集|编码
   * @param str, 源字符串
   * @param fromCode, 源字符集
   * @return String
   */
  public static String getDecode (String str, String fromCode){
    try {
      return changeCode(str, fromCode, Coded.encoding);
    } catch (Exception ex) { }
    return str;
  }
 
  /**
   * 字符集转换
   * @param str
   * @param fromCode
   * @param toCode
   * @throws Exception
   * @return String
   */
  public static String changeCode(String str, String fromCode, String toCode) throws Exception {
    // Equal names skip the byte round trip. Otherwise str is encoded with fromCode and those bytes
    // are reread as toCode.
    if (fromCode.equals(toCode))
      return str;
    return new String(str.getBytes(fromCode), toCode);
  }
  
  public static byte[] getBytes(String str)
  {
    try {
      return str.getBytes(encoding);
    } catch (UnsupportedEncodingException e) { }
    return str.getBytes();
  }

  public static String toString(byte[] b)
  {
    try {
      return new String(b, encoding);
    } catch (UnsupportedEncodingException ex) { 
      return new String(b);
    }
  }

  public static String toString(byte[] b, int offset, int len)
  {
    try {
      return new String(b, offset, len, encoding);
    } catch (UnsupportedEncodingException ex) { 
      return new String(b, offset, len);
    }
  }

  /*
   * 按 encoding 取字节后以平台默认字符集重新构造字符串
   */
  public static String toLocaleString(String str){
  
    return new String(getBytes(str));
  }
}
