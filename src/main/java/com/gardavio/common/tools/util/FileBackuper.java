/*
 * Zips the given files into a dated archive in backupDir and returns it, or null for an empty
 * array; synchronized guards the shared SimpleDateFormat and the name check.
 */
package com.gardavio.common.tools.util;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FileBackuper {

    private static final SimpleDateFormat yyyyMMdd = new SimpleDateFormat("yyyyMMdd");


    public static synchronized File backupToZip(File fs[], File backupDir, String zipFileName) throws IOException {
        if (fs.length <= 0) {
            return null;
        }
        int i = 0;
        File backupFile = new File(backupDir.getCanonicalPath() + File.separator + zipFileName + "_" + yyyyMMdd.format(new Date()) + ".zip");
        // Taken names get a counter suffix: name_yyyyMMdd.zip, then name_yyyyMMdd_0.zip, _1, and
        // so on.
        while (backupFile.exists()) {
            backupFile = new File(backupDir.getCanonicalPath() + File.separator + zipFileName + "_" + yyyyMMdd.format(new Date()) + "_" + (i++) + ".zip");
        }
        Zip.zipFiles(fs, backupFile, true);
        return backupFile;
    }

}
