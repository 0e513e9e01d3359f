/*
 * Writes and reads zip archives with java.util.zip. Directory trees are written recursively
 * through the private zipPath, single files and file lists go through FileZipper, and extraction
 * copies each entry's bytes with StreamHelper. zipAFile writes to a temporary sibling file, checks
 * it with checkZipFile, and only then moves it onto the target. Extraction resolves every entry
 * name through entryFile, which rejects names whose canonical path falls outside the destination
 * directory.
 */
package com.gardavio.common.tools.util;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * <p>类名:Zip</p>
 */

public class Zip {
	/**
	 * jarFile 压缩文件path到jarTarget文件
	 * @param path File
	 * @param jarTarget File
	 */
	public static void jarFile (File path, File jarTarget) throws
			IOException {
		// Writes the manifest entry first, then the tree under path. A successful body closes the
		// stream itself so its errors are reported; on failure, errors on close are ignored, so
		// they cannot replace an exception from the body.
		ZipOutputStream zos = null;
    try{
  		zos = new ZipOutputStream(new FileOutputStream(jarTarget));
  		zos.setComment("Jimmy Generator :-)");
  		zos.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
  		zos.write(
  				("Manifest-Version: 1.0\r\nCreated-By: Jimmy Generator :-)")
  				.getBytes());
  		zos.closeEntry();
  		// Starting from an empty base path makes top-level file entries "/name", while nested
  		// files get "dir/name".
  		zipPath(zos, "", path);
  		zos.close();
  		zos = null;
    }
    finally{
      if(zos!=null){
        try {
          zos.close();
        }
        catch (IOException ex1) {
        }
      }
    }
	}

  /**
   * zipAFile 压缩一个文件为 Zip
   * @param fileName String
   * @param zipFilePath String
   */
  public static void zipAFile(String fileName, String zipFilePath) throws IOException {
    zipAFile(new File(fileName),new File(zipFilePath));
  }

  /**
   * zipAFile 压缩一个文件为 Zip
   * @param file File
   * @param zipFile File
   */
  public static void zipAFile(File file, File zipFile) throws IOException {
    // The temporary archive sits next to zipFile with the extension tmpZip. A leftover one is
    // deleted first, and if that delete fails the call stops.
    File tmpVZipFile = FileUtil.changeFileExt(zipFile,"tmpZip");
    if (tmpVZipFile.exists() && ! tmpVZipFile.delete()){
      throw new IOException("Temp file write error [" + tmpVZipFile.getName() + "]");
    }
    try {
      FileZipper fZipper = new FileZipper(tmpVZipFile);
      try {
        fZipper.put(file);
      }
      finally{
        // Closed before the check so the archive is complete on disk when checkZipFile reads it.
        fZipper.close();
      }
      checkZipFile(tmpVZipFile);
      FileUtil.moveFile(tmpVZipFile,zipFile);
    }
    finally{
      // Runs on every path, so a temporary file left by a failed check or move is deleted.
      if(tmpVZipFile.exists()){
        tmpVZipFile.delete();
      }
    }
  }

  /**
   * zipFile 压缩文件列表到指定的zip文件
   * @param fromFiles File[]
   * @param toFile File
   */
  public static void zipFiles(File[] fromFiles,File toFile) throws IOException {
    // Writes straight to toFile, unlike zipAFile, so the file stays in place even if the check
    // below throws.
    FileZipper fZipper = new FileZipper(toFile);
    try {
      fZipper.put(fromFiles);
    }
    finally {
      fZipper.close();
    }
    checkZipFile(toFile);
  }

  /**
   * zipFile 压缩文件列表到指定的zip文件
   * @param fromFiles File[]
   * @param toFile File
   */
  public static void zipFiles(File[] fromFiles,File toFile,boolean delSouceFile) throws
      FileNotFoundException,IOException {
    zipFiles(fromFiles,toFile);
    // Sources are deleted only after zipFiles returned, which means the archive passed
    // checkZipFile. A failed delete raises no error.
    if(delSouceFile){
      for(int i=0;i<fromFiles.length;i++){
        fromFiles[i].delete();
      }
    }
  }

	/**
	 * zipPath 压缩一个目录
	 * @param fromPath File
	 * @param toFile File
	 */
	public static void zipPath(File fromPath,File toFile) throws IOException {
    ZipOutputStream zos = null;
    try {
      zos = new ZipOutputStream(new FileOutputStream(toFile));
      // As in jarFile, success closes and nulls the stream, so the finally block closes it only
      // after a failure.
      zipPath(zos, "", fromPath);
      zos.close();
      zos = null;
    }
    finally {
      if(zos!=null){
        try {
          zos.close();
        }
        catch (IOException ex1) {
        }
      }
    }
  }


	/**
	 * Files become entries named BasePath + "/" + name, and directories recurse with a longer
	 * BasePath. Missing or unreadable children are skipped. Directories never get entries of their
	 * own, so empty directories are not stored.
	 */
	private static void zipPath(ZipOutputStream zos, String BasePath, File path) throws
			FileNotFoundException, IOException {
		// Holds the file being copied so the finally block can close it if copying throws midway.
		FileInputStream fis = null;
    File[] list;
    try{
			list = path.listFiles();
      // listFiles returns null when path is not a directory or cannot be listed, and nothing is
      // added then.
      if(list==null){
        return;
      }
			File fi;
			for (int i = 0; i < list.length; i++) {
				fi = list[i];
				if(!fi.exists() || !fi.canRead()){
					continue;
				}
    		if (fi.isFile()) {
  				fis = new FileInputStream(fi);
  				zos.putNextEntry(new ZipEntry(BasePath + "/" + fi.getName()));
  				byte[] buf = new byte[4096];
  				int readLen = 0;
  				while ((readLen = fis.read(buf)) != -1) {
  					zos.write(buf, 0, readLen);
  				}
  				fis.close();
  				zos.closeEntry();
  			}
  			else {
  				if(BasePath.equals("")){
  					zipPath(zos,fi.getName(),fi);
  				}
  				else{
  					zipPath(zos, BasePath + "/" + fi.getName(), fi);
  				}
  			}
			}
		}
    finally {
      if(fis!=null){
        try{
          fis.close();
        }
        catch(IOException ex1){
        }
      }
    }
	}

  /**
   * unZipAFile 解压zip文件到一个指定的文件
   * @param fromFileFullName String
   * @param toFileFullName String
   */
  public static void unZipAFile(String fromFileFullName, String toFileFullName)
      throws IOException {
    ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new
        CheckedInputStream(new FileInputStream(fromFileFullName), new Adler32()),
        8192));
      try {
        // Extracts only the first entry's data to toFileFullName, ignoring its name and any later
        // entries. An archive with no entries ends with an IOException.
        ZipEntry zipEntry = zis.getNextEntry();
        if (zipEntry == null) {
          throw new IOException("压缩文件没有包含文件");
        }
        StreamHelper.copy(zis, new File(toFileFullName));
      }
      finally {
        zis.close();
      }
  }

	/**
	 * unZipFiles 解压zip文件进工程目录，返回解压出来的文件
	 * @param fromFileName String
	 * @param toPath String
	 * @return File[]
	 * @throws Exception
	 */
	public static File[] unZipFiles(String fromFileName,String toPath)
      throws FileNotFoundException,Exception {
    return unZipFiles(new File(fromFileName),new File(toPath));
  }

  /**
   * unZipFiles 解压zip文件进工程目录，返回解压出来的文件
   * @param fromFile File
   * @param toPath File
   * @return File[]
   * @throws IOException
   */
  public static File[] unZipFiles(File fromFile,File toPath)throws IOException{
    // Creates the destination when it is missing or not a directory; if that fails, the call ends
    // with FileNotFoundException.
    if ( !toPath.exists() || ! toPath.isDirectory()){
      if(! FileUtil.mkdir(toPath)){
        throw new FileNotFoundException("Path not found. [" + toPath.getCanonicalPath() + "]");
      }
    }
    ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new
        CheckedInputStream(new FileInputStream(fromFile),
                           new Adler32()), 8192));
    try {
      File fullPathFile;
      ZipEntry zipEntry;
      ArrayList unzipFileList = new ArrayList();
      while ( (zipEntry = zis.getNextEntry()) != null) {
        if(zipEntry.isDirectory()){
          // Called only for its check, so a directory name escaping toPath throws before mkdir
          // runs.
          entryFile(toPath, zipEntry.getName());
          FileUtil.mkdir(toPath,zipEntry.getName());
        }
        else{
          fullPathFile = entryFile(toPath, zipEntry.getName());
          File parentFile = fullPathFile.getParentFile();
          if (parentFile == null) {
            throw new IOException("invalid path [" +
                                  fullPathFile.getCanonicalPath() +
                                  "]");
          }
          if (!parentFile.exists() || ! parentFile.isDirectory()){
            FileUtil.mkdir(parentFile);
          }
          // Copies the current entry's data from zis; getNextEntry in the loop condition then
          // moves to the next entry.
          StreamHelper.copy(zis, fullPathFile);
          unzipFileList.add(fullPathFile);
        }
      }
      // Lists extracted files in archive order; directory entries are not included.
      File[] rtn = new File[unzipFileList.size()];
      int i = 0;
      Iterator it = unzipFileList.iterator();
      while(it.hasNext()){
        rtn[i++] = (File)it.next();
      }
      return rtn;
    }
    finally {
      try {
        if (zis != null) {
          zis.close();
        }
        zis = null;
      }
      catch (Exception ex1) {
      }
    }
  }

  /**
   * Rejects entry names such as "../x" that resolve outside base, comparing canonical paths so "."
   * and ".." segments are resolved first. The separator is added to the prefix so that "/out2/x"
   * does not pass for base "/out". The base directory itself is accepted.
   */
  private static File entryFile(File base, String name) throws IOException {
    File f = new File(base, name);
    String basePath = base.getCanonicalPath();
    String filePath = f.getCanonicalPath();
    String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
    if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
      throw new IOException("invalid path [" + name + "]");
    }
    return f;
  }

	/**
	 * checkZipFile 检查压缩文件是否完整
	 * @param zipFile File
	 * @throws IOException
	 */
	public static void checkZipFile(File zipFile)
			throws IOException {
		ZipInputStream zis = null;
		try {
			zis = new ZipInputStream(new BufferedInputStream(new
					CheckedInputStream(
					new FileInputStream(zipFile),
					new Adler32()), 1024));
			// Reads only the first entry header, so a file with no readable first entry fails with
			// an IOException.
			ZipEntry zipEntry = zis.getNextEntry();
			if (zipEntry == null || zis == null) {
				throw new IOException("Zip File is destroyed.");
			}
			zis.closeEntry();
		}
    finally {
      if (zis != null) {
        zis.close();
      }
		}
	}
}
