/*
 * Abstract unit of work that Job.execute runs once the job's scheduled time has arrived.
 */
package com.gardavio.common.tools.util.job;

/**
 * 定时任务执行者
 */
public abstract class Executer {
	public abstract void execute() throws Exception;
}
