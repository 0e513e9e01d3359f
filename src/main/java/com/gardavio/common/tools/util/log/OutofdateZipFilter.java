/*
 * Selects the regular .zip files whose last-modified time is older than the configured number of
 * days.
 */
package com.gardavio.common.tools.util.log;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 过期的ZIP文件过滤
 */
public class OutofdateZipFilter implements FilenameFilter {

	/**
	 * 过期时长(毫秒)
	 */
	private long time;

	/**
	 * 构造器
	 */
	public OutofdateZipFilter(long days) {
		// Days are converted to milliseconds; the long literal keeps the product from overflowing
		// int, e.g. 30 days gives 2592000000.
		time = 1000L * 60 * 60 * 24 * days;
	}

	public boolean accept(File dir, String name) {
		try {
			//是.zip文件,时间超过指定日期
			File file = new File(dir.getCanonicalPath() + File.separator + name);
			// Age is taken from the modification time, not the file name; any error while
			// resolving the path rejects the file.
			return (name.toLowerCase().endsWith(".zip") && file.isFile() && (file.lastModified() + time < System.currentTimeMillis()));
		} catch (Throwable e) {
			return false;
		}
	}
}
