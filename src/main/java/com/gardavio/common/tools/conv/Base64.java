/*
 * Thin wrapper over java.util.Base64: encode uses the basic encoder, so its output is one line
 * with no breaks.
 */
package com.gardavio.common.tools.conv;

/**
 * Base64编码, 交由java.util.Base64处理
 */
public class Base64
{
  public static String encode(byte[] data)
  {
    return java.util.Base64.getEncoder().encodeToString(data);
  }

  /**
   * 解码时忽略换行, 以前按76字符分行的编码文本同样可解
   */
  public static byte[] decode(String data)
  {
    return java.util.Base64.getMimeDecoder().decode(data);
  }
}
