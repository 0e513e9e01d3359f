/*
 * Moves whole byte contents between streams, files and arrays in memory. fileToBytes checks the
 * file, reads it through streamToBytes and closes the stream whether or not the read succeeds.
 */
package com.gardavio.common.tools.conv;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Convert
{
  /**
   * 将输入流数据转换为byte[]
   */
  public static byte[] streamToBytes(InputStream stream) throws Exception
  {
    try {
      StringBuffer s = new StringBuffer();

      byte[] buf = new byte[1024];
      int len;
      while ((len = stream.read(buf)) != -1) {
        // ISO-8859-1 maps each byte to exactly one char and back, so buffering as text and
        // re-encoding at the end returns the bytes exactly as read.
        s.append(new String(buf, 0, len, "8859_1"));
      }

      return s.toString().getBytes("8859_1");
    } catch (IOException e) {
      // Only IOException is rewrapped, keeping just its message. The stream is not closed here;
      // the caller owns it.
      throw new Exception("Stream to bytes error. " + e.getMessage());
    }
  }

  /**
   * 将文件数据转换为byte[]
   */
  public static byte[] fileToBytes(File srcFile)
    throws Exception
  {
    if ((srcFile == null) || (!srcFile.exists()) || (!srcFile.isFile()) || (!srcFile.canRead())) {
      throw new Exception("file is not readable ");
    }

    InputStream stream = null;
    try {
      stream = new FileInputStream(srcFile);

      return streamToBytes(stream);
    }
    finally {
      if (stream != null)
        stream.close(); 
    }
  }

  public static void bytesToFile(byte byteBuffer[], File tarFile) throws Exception {
    // An existing plain file is deleted before being rewritten. A directory at that path is left
    // in place, and opening the output stream then throws.
    if (tarFile.exists() && tarFile.isFile()) {
      tarFile.delete();
    }
    OutputStream stream = null;
    try
    {
      stream = new FileOutputStream(tarFile);
      stream.write(byteBuffer);
    }
    finally {
      if (stream != null)
        stream.close();
    }
  }
}
