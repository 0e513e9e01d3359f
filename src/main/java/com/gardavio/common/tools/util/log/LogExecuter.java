/*
 * Zips the .log files in Log.logPath that were not modified today, then deletes the .zip files
 * there that are older than thirty days; LogBackuper runs it through Job.execute.
 */
package com.gardavio.common.tools.util.log;

import com.gardavio.common.tools.util.FileBackuper;
import com.gardavio.common.tools.util.FileUtil;
import com.gardavio.common.tools.util.job.Executer;

import java.io.File;

/**
 * 备份程序运行Log
 * Log按天生成新文件
 * 今天的文件使用中,只备份以前的文件
 */
class LogExecuter extends Executer {

	@Override
	public void execute() throws Exception {
		/*
		 * 1.备份Log到Zip
		 * 只备份到系统默认压缩格式.ZIP，文件仅以.log为后缀的文件
		 *
		 * 2.删除30天前的Zip压缩文件
		 */

		FileBackuper.backupToZip(new File(Log.logPath).listFiles(new LogFileFilter()), new File(Log.logPath), "log");
		FileUtil.deleteFile(new File(Log.logPath).listFiles(new OutofdateZipFilter(30)));
	}

}
