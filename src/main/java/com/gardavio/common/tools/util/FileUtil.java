/*
 * Static helpers for files on disk: deleting single files or whole trees, copying and moving with
 * a size check afterwards, creating nested directories, reading and swapping extensions, and
 * writing bytes or text under a policy for an existing target. Each method works only on its
 * arguments and keeps no state between calls. Copy and move report failure by throwing
 * IOException, while the delete helpers only log or ignore a failed delete.
 */
package com.gardavio.common.tools.util;

import com.gardavio.common.tools.conv.Coded;
import com.gardavio.common.tools.util.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 *
 * 文件操作
 *
 */
public class FileUtil {
    /**
     * Policies for saveFile when the target already exists: leave it untouched, replace it, or add
     * the new data at its end.
     */
    public static final int EXISTS_IGNORE = 0;

    public static final int EXISTS_OVERRIDE = 1;

    public static final int EXISTS_APPEND = 2;

    /** 删除文件组
     * @param files
     */
    public static void deleteFile(File[] files) {
        // A failed delete, such as on a non-empty directory, is logged and the loop goes on;
        // nothing is thrown.
        for (int i = 0, len = files.length; i < len; i++) {
            if (files[i].delete()) {
                Log.info("删除文件", "删除文件: " + files[i].getName());
            } else {
                Log.error("删除文件", "删除文件失败,文件:" + files[i].getName());
            }
        }
    }   
    /**
     * 遍历目录下面的所有文件并删除，如果是子目录就对其递归删除，
     * 最后删除目录本身；不是目录时不做任何操作
     * 
     * @param file
     */
    public static void deletePath(File file) {
        if (!file.isDirectory())// 判断是否为目录
        {
            return;
        }
        File temp = null;
        File[] files = file.listFiles();// 返回所有的文件
        // listFiles gives null when the directory can't be read; the check then skips the loop and
        // only the final delete of the directory itself is tried.
        for (int i = 0; files != null && i < files.length; i++) {
            temp = files[i];
            if (temp.isDirectory())// 如果时目录执行递归
            {
                // Depth first: a subdirectory is emptied and removed by the recursive call before
                // its siblings, since a directory can only be deleted once empty; delete results
                // are ignored.
                deletePath(temp);
            } else {
                temp.delete(); // 删除文件
            }
        }
        file.delete();// 把目录下面的文件和目录全部删除后将主目录删除
    }

    /** 复制文件
     * @param src
     * @param desc
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static void copyFile(String src, String desc) throws FileNotFoundException, IOException {
        copyFile(new File(src), new File(desc));
    }

    /** 复制文件
     * @param src
     * @param desc
     * @throws FileNotFoundException
     * @throws IOException
     */
    public static void copyFile(File src, File desc) throws FileNotFoundException, IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            in = new BufferedInputStream(new FileInputStream(src), 8192);
            // FileOutputStream truncates an existing target, so the copy replaces it rather than
            // appending.
            out = new BufferedOutputStream(new FileOutputStream(desc), 8192);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            try {
                in.close();
            } catch (Exception e) {
            }
            try {
                out.close();
            } catch (Exception e) {
            }
        }
        // Checked only after both streams are closed, so buffered bytes have been flushed and
        // desc.length() reflects the whole copy.
        if (src.length() != desc.length()) {
            throw new IOException("Target file size(" + desc.length() + ") not equan Source file size (" + src.length() + ")");
        }
        if (!(desc.exists() && desc.isFile())) {
            throw new IOException("Target file Error");
        }
    }

    public static boolean moveFile(String src, String desc) throws IOException {
        return moveFile(new File(src), new File(desc));
    }

    /**
     * 移动文件
     * 
     * @param src,待移动文件路径
     * @param desc,目标文件路径
     * @return 移动成功返回true
     * @throws IOException
     */
    public static boolean moveFile(File src, File desc) throws IOException {
        // Either returns true or throws IOException; no path returns false.
        if (!src.exists()) {
            Log.error("Move File", "Source file not exists." + src.getAbsolutePath());
            throw new IOException("Source file not exists.");
        }
        if (src.length() == 0) {
            Log.warn("Move File", "Source file length equal 0!" + src.getAbsoluteFile());
        }

        // An existing target file is deleted first, because whether File.renameTo replaces an
        // existing file depends on the platform.
        if (desc.exists() && desc.isFile()) {
            Log.info("Move File", "Target file exists, delete it! " + src.getAbsoluteFile() + " -> " + desc.getAbsolutePath());
            if (!desc.delete()) {
                throw new IOException("Target file exists and can not be deleted. Move file Fail");
            }
        }
        // Length is taken before the rename, since afterwards src no longer exists and its length
        // would read as 0.
        long srcLen = src.length();
        if (src.renameTo(desc)) {
            if (desc.exists() && desc.isFile()) {
                if (desc.length() == srcLen) {
                    return true;
                }else{
                    throw new IOException("Target file size not commit with source file's size. move file fail");
                }
            } else {
                throw new IOException("Move file error , unknow error happened.");
            }
        }else{
            throw new IOException("Rename file Error, File can't be renamed.");
        }
    }

    public static File createPackagePath(File baseDir, String packageStr) throws IOException {
        // Package dots become directory levels, e.g. "a.b.c" under base gives base/a/b/c.
        return mkdir(baseDir, packageStr.replace('.', '/'));
    }

    public static File mkdir(File baseDir, String path) throws IOException {
        try {
            // The path is appended to the base's canonical path with the platform separator, so it
            // may hold several levels, all created by mkdirs.
            File dir = new File(baseDir.getCanonicalPath() + File.separator + path);
            if (dir.exists() && dir.isDirectory()) {
                return dir;
            }
            if (dir.mkdirs()) {
                return dir;
            } else {
                throw new IOException("Path [" + dir.getCanonicalPath() + "] coundn't be create");
            }
        } catch (IOException e) {
            // Every IOException from the try, including the one thrown just above, is replaced
            // here by one naming only the requested path.
            throw new IOException("Package Path [" + path + "] coundn't be create");
        }
    }

    /**
     * Creates missing parents by recursing up through getParentFile; returns true once file is an
     * existing directory, false when a parent or the path itself could not be made as a directory.
     */
    public static boolean mkdir(File file) throws IOException {
        if (file.exists() && file.isDirectory()) {
            return true;
        }
        File parent = file.getParentFile();
        // A path with no parent, such as a bare relative name like "logs", cannot be resolved this
        // way and throws.
        if (parent == null) {
            throw new IOException("invalid path [" + file.getCanonicalPath() + "]");
        }
        if (parent.exists() && parent.isDirectory() || mkdir(parent)) {
            // The mkdir result is not used; the check below decides, so a directory that already
            // appeared still counts as success.
            file.mkdir();
            if (file.exists() && file.isDirectory()) {
                return true;
            }
        }
        return false;
    }

    public static void mkdirs(String[] pathList) throws Exception {
        for (int i = 0; i < pathList.length; i++) {
            // The boolean from mkdir is dropped, so a path that couldn't be created is skipped
            // silently unless mkdir throws.
            mkdir(new File(pathList[i]));
        }
    }

    public static String getFileExt(File file) {
        String name = file.getName();
        String ext = "";
        char[] ca = name.toCharArray();
        // Scans from the end for the last dot in the name only, not the parent path: "a.tar.gz"
        // gives "gz", "README" and "name." give "".
        for (int i = ca.length - 1; i >= 0; i--) {
            if (ca[i] == '.') {
                ext = name.substring(i + 1);
                break;
            }
        }
        return ext;
    }

    public static String getExtensionName(String filename) {  
        // Unlike getFileExt, a name with no dot or ending in a dot comes back whole: "a.tar.gz"
        // gives "gz", "README" gives "README"; null and "" are returned unchanged.
        if ((filename != null) && (filename.length() > 0)) {  
            int dot = filename.lastIndexOf('.');  
            if ((dot >-1) && (dot < (filename.length() - 1))) {  
                return filename.substring(dot + 1);  
            }  
        }  
        return filename;  
    }  
    
    public static String getFileNameNoEx(String filename) {  
        if ((filename != null) && (filename.length() > 0)) {  
            int dot = filename.lastIndexOf('.');  
            // A found dot is always below length, so any dot cuts: "a.tar.gz" gives "a.tar", while
            // "README" is returned unchanged.
            if ((dot >-1) && (dot < (filename.length()))) {  
                return filename.substring(0, dot);  
            }  
        }  
        return filename;  
    }  
  
    public static String changeFileExt(String path, String ext) {
        char[] ca = path.toCharArray();
        if (ext.indexOf(".") == -1) {
            ext = "." + ext;
        }
        // Walks back from the end and stops at the first separator, so a dot in a directory name
        // is never taken as the extension: "/a.b/c" with "txt" gives "/a.b/c.txt", "/a/c.log"
        // gives "/a/c.txt".
        for (int i = ca.length - 1; i >= 0; i--) {
            if (ca[i] == '.') {
                return path.substring(0, i) + ext;
            }
            if (ca[i] == File.separatorChar) {
                return path + ext;
            }
        }
        return path + ext;
    }

    public static File changeFileExt(File path, String ext) {
        return new File(changeFileExt(path.getAbsolutePath(), ext));
    }

    public static void saveFile(File file, String content, int mode) throws IOException {
        saveFile(file, Coded.getBytes(content), mode);
    }

    public static void saveFile(File file, byte[] data, int mode) throws IOException {
        boolean append = false;
        if (file.exists()) {
            // The mode is consulted only when the file exists; a missing file is always created,
            // and an unknown mode raises IOException only in that case.
            if (mode == FileUtil.EXISTS_IGNORE) {
                return;
            } else if (mode == FileUtil.EXISTS_OVERRIDE) {
                // The delete result is not checked; the non-append stream below truncates the file
                // anyway.
                file.delete();
            } else if (mode == FileUtil.EXISTS_APPEND) {
                append = true;
            } else {
                throw new IOException("File [" + file.getPath() + "] exists. Error override mode");
            }
        }
        OutputStream os = new FileOutputStream(file, append);
        try {
            os.write(data, 0, data.length);
        } finally {
            try {
                os.close();
            } catch (Exception e) {
            }
        }
    }
}
