/*
 * Copies text files, or whole directory trees, from one charset to another while rewriting
 * backslash escapes. convertDir mirrors the tree and calls convertFile for each regular file.
 * convertFile reads the whole file into memory before writing anything. Plain characters are
 * simply re-encoded into toEncoding.
 */
package com.gardavio.common.tools.conv;

import com.gardavio.common.tools.util.StreamHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;

public class FileConvert
{
  public static void convertFile(File oldFile, File newFile, String fromEncoding, String toEncoding)
    throws IOException
  {
    System.out.println("Convert file from [" + oldFile.getCanonicalPath() + "] to [" + newFile.getCanonicalPath() + "]");
    Reader reader = null;
    Writer writer = null;
    try {
      reader = new BufferedReader(new InputStreamReader(new FileInputStream(oldFile), fromEncoding));
      writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newFile), toEncoding));

      StringBuffer content = new StringBuffer();
      char[] buf = new char[4096];
      int len = 0;
      while ((len = reader.read(buf)) != -1) {
        content.append(buf, 0, len);
      }

      for (int index = 0; index < content.length(); index++) {
        char charAt = content.charAt(index);
        if (charAt == '\\' && index + 3 < content.length()) {
          if (content.charAt(index + 1) == 'u') {
            writer.write(content.substring(index, Math.min(index + 6, content.length())));
            // Five plus the loop increment skips the six chars just written.
            index += 5;
            continue;
          }

          if (!content.substring(index + 1, index + 4).matches("[0-7]{3}")) {
            writer.write(charAt);
            continue;
          }

          int charAtInt = Integer.parseInt(content.substring(index + 1, index + 4), 8);

          if (charAtInt < 128) {
            writer.write(content.substring(index, index + 4));
            index += 3;
            continue;
          }
          // 两个连续的八进制转义组成一个双字节字符
          byte[] ch = new byte[2];
          ch[0] = ((byte)charAtInt);
          // index now points past the first escape, where a second one must begin. For example,
          // "\301\302" yields bytes 193 and 194, which are decoded together as one char in
          // toEncoding, and index ends on the last digit of the second escape.
          index += 4;
          if (index + 3 < content.length() && content.substring(index, index + 4).matches("\\\\[0-7]{3}")) {
            ch[1] = ((byte)Integer.parseInt(content.substring(index + 1, index + 4), 8));
            index += 3;
            writer.write(new String(ch, toEncoding));
            continue;
          }

          // No second escape follows, so the first is copied as text. index is stepped back so
          // that the loop increment lands on the char right after it.
          writer.write(content.substring(index - 4, index));
          index--;
        }
        else {
          writer.write(charAt);
        }

      }

      writer.flush();
    } finally {
      if (reader != null) {
        try { reader.close();
        } catch (IOException ex) {
        } }
      if (writer != null)
        try { writer.close();
        } catch (IOException ex) { }
    }
  }

  public static void convertDir(File oldDir, File newDir, String fromEncoding, String toEncoding)
    throws IOException
  {
    System.out.println("Convert dir from [" + oldDir.getCanonicalPath() + "] to [" + newDir.getCanonicalPath() + "]");
    // Target directories are created as needed, so newDir need not exist beforehand.
    if (!newDir.exists()) {
      newDir.mkdirs();
    }

    File[] fileArray = oldDir.listFiles();
    if (fileArray == null) {
      throw new IOException("Can not list dir [" + oldDir.getCanonicalPath() + "]");
    }
    for (int i = 0; i < fileArray.length; i++) {
      File file = fileArray[i];
      // Each entry keeps its name under newDir. Subdirectories recurse, and entries that are
      // neither files nor directories are skipped.
      File newFile = new File(newDir.getCanonicalPath() + File.separator + file.getName());
      if (file.isDirectory())
        convertDir(file, newFile, fromEncoding, toEncoding);
      else if (file.isFile()) {
        convertFile(file, newFile, fromEncoding, toEncoding);
      }
    }
  }

  public static byte[] fileToBytes(File srcFile)
    throws IOException
  {
    // A null, missing, non-file or unreadable source is reported as the same IOException.
    if ((srcFile == null) || (!srcFile.exists()) || (!srcFile.isFile()) || (!srcFile.canRead())) {
      throw new IOException("file is not readable ");
    }

    InputStream stream = null;
    try {
      stream = new FileInputStream(srcFile);

      return StreamHelper.streamToBytes(stream);
    }
    finally {
      if (stream != null)
        stream.close();
    }
  }

  public static void bytesToFile(byte[] byteBuffer, File tarFile) throws Exception {
    // An existing file is deleted first, so the new content fully replaces it.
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
