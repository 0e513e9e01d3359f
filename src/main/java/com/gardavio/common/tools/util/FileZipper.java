/*
 * Writes files into a ZIP archive, each as an entry named by the file's simple name: construct
 * with a destination, call put as often as needed, then close to complete the archive. Output
 * passes through buffering and an Adler32 checksum stream on its way to the file.
 */
package com.gardavio.common.tools.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.Adler32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** 将文件逐个写入ZIP压缩包，每个文件作为一个以其文件名命名的条目
 *
 */
class FileZipper {
    private final ZipOutputStream stream;

    public FileZipper(File destFile) throws IOException {
        stream = new ZipOutputStream(new BufferedOutputStream(new CheckedOutputStream(new FileOutputStream(destFile), new Adler32()), 8192));
    }

    public void put(File file) throws IOException {
        // A second entry with the same name is rejected with a ZipException, which put(File[])
        // catches and prints like any IOException before moving on.
        stream.putNextEntry(new ZipEntry(file.getName()));
        StreamHelper.copy(file, stream);
        stream.closeEntry();
    }

    public static boolean canPut(File file) {
        return file.exists() && file.isFile() && file.canRead();
    }

    public void put(File[] fileList) {
        for (int i = 0; i < fileList.length; i++) {
            if (canPut(fileList[i])) {
                try {
                    put(fileList[i]);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void close() throws IOException {
        try {
            // finish writes the archive's central directory; close still runs if that fails.
            stream.finish();
        } finally {
            stream.close();
        }
    }
}
