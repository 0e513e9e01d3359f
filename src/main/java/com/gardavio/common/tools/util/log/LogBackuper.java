/*
 * Lazily creates a clock job for midnight that is due at once. Each call then runs the log backup
 * when the job is due and logs the next backup time. Nothing here repeats the calls, so backup
 * must be invoked periodically.
 */
package com.gardavio.common.tools.util.log;

import com.gardavio.common.tools.util.Formatter;
import com.gardavio.common.tools.util.job.Job;

import java.util.Date;

/**
 * 文件备份器
 */
public class LogBackuper {
	/**
	 * 定时任务
	 */
	private static Job job;

	/**
	 * 定时任务执行者
	 */
	private static LogExecuter executer;

	/**
	 * 把Log备份到Zip压缩文件里
	 */
	public static void backup() throws Exception {
		//首次自动创建Job类型,凌晨备份
		if (job == null) {
			job = new Job(Job.JOB_TYPE_CLOCK, "00:00:00", new Date());
			executer = new LogExecuter();
		}
        //执行任务
		if (job.canExecute()) {
			job.execute(executer);
			Log.info("日志文件备份", "下次数据备份时间是: " + Formatter.patternDateTime.format(job.getNextActive()));
		}
	}
}
