package com.gardavio.common.tools.util.log;

import com.gardavio.common.tools.util.Formatter;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Date;

/**
 * 记日志文件名过滤
 */
public class LogFileFilter implements FilenameFilter {

	/**
	 * 文件日期
	 */
	private long fileDate = System.currentTimeMillis();

	public LogFileFilter() {
		super();
	}

	public LogFileFilter(long fileDate) {
		this.fileDate = fileDate;
	}

	/**
	 * 只接受.log结尾的文件,非今天修改过的文件
	 */
	public boolean accept(File dir, String name) {
		try {
			File file = new File(dir.getCanonicalPath() + File.separator + name);
			// Files of fileDate's day (today by default) are skipped because they are still being
			// appended. Dates are compared by calendar day, so yesterday's file is included just
			// after midnight.
			return (name.toLowerCase().endsWith(".log") && file.isFile() && !(Formatter.patternDate.format(new Date(file.lastModified())).equals(Formatter.patternDate.format(new Date(fileDate)))));
		} catch (Throwable e) {
			// An I/O error rejects the file instead of aborting the listing.
			return false;
		}
	}
}
