/*
 * Class loader that defines classes from .class entries inside a zip or jar file named at
 * construction. The inherited loading logic calls findClass once parent delegation fails, and
 * findClass takes bytes from getClassBytes. getClassBytes reopens the archive on every lookup and
 * scans entries in order until one, converted to dotted form, equals the requested name. Any
 * failure while reading, including an unreadable file, surfaces as ClassNotFoundException with the
 * original message.
 */
package com.gardavio.common.tools.util;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipFileClassLoader extends ClassLoader {

  /**
   * Only the path is kept here. The file is opened at lookup time, so a missing file shows up
   * later as ClassNotFoundException.
   */
  private String fileName = null;

  public ZipFileClassLoader(String jarFileName) throws IOException {
    this.fileName = jarFileName;
  }

  protected Class findClass(String className) throws ClassNotFoundException {
    Class rtn = null;
    byte[] byteArr = getClassBytes(className);
    if (byteArr != null) {
      rtn = defineClass(className, byteArr, 0, byteArr.length);
    }
    return rtn;
  }

  private byte[] getClassBytes(String className) throws ClassNotFoundException {
    ZipInputStream zin = null;
    ByteArrayOutputStream bou = null;
    try {
      File file = new File(fileName);
      if(!file.exists() || ! file.isFile() || ! file.canRead()){
        throw new JException("File can't be read");
      }
      zin = new ZipInputStream(new BufferedInputStream(new
                                      CheckedInputStream(
          new FileInputStream(file),
          new Adler32()), 8192));
      ZipEntry zipEntry;
      String entryName;
      // ZipInputStream.available() returns 1 until the current entry's data has been read to its
      // end, so it stays 1 while unmatched entries are skipped. The null check ends the scan after
      // the last entry.
      while (zin.available() == 1 && (zipEntry = zin.getNextEntry()) != null) {
        entryName = changeFileNameToClassName(zipEntry.getName());
        if (entryName != null && entryName.equals(className)) {
          bou = new ByteArrayOutputStream();
          byte[] buf = new byte[8192];
          int readlen;
          while ( (readlen = zin.read(buf)) != -1) {
            bou.write(buf, 0, readlen);
          }
          return bou.toByteArray();
        }
      }
      // No entry matched. The catch below rethrows this as a ClassNotFoundException whose message
      // is null.
      throw new ClassNotFoundException();
    }
    catch (Exception ex) {
      throw new ClassNotFoundException(ex.getMessage());
    }
    finally {
      try {
        if (zin != null) {
          zin.close();
        }
        zin = null;
      }
      catch (Exception ex) {
      }
      try {
        if (bou != null) {
          bou.close();
        }
        bou = null;
      }
      catch (Exception ex1) {
      }
    }
  }

  /**
   * changeFileNameToClassName 根据当前的File返回其ClassName
   * @param fileName String
   * @return String
   */
  private static String changeFileNameToClassName(String fileName) {
    if (fileName == null) {
      throw new IllegalArgumentException("File Name is null");
    }
    String rt = null;
    // Entries that are not classes map to null and are passed over. "com/a/B.class" becomes
    // "com.a.B": both slash kinds become dots, and the six characters of the extension are cut
    // whatever their case.
    if (fileName.toLowerCase().endsWith(".class")) {
      rt = fileName.replace('/', '.').replace('\\', '.');
      rt = rt.substring(0, rt.length() - 6);
    }
    return rt;
  }
}
