/*
 * Schedules one repeating task around a stored next-run time: execute runs the given Executer only
 * when canExecute sees that time reached, then recomputes it. A timer job treats the HH:mm:ss
 * clock as an interval added to the moment the task finishes. A clock job moves forward whole days
 * to the next occurrence of that time of day that is still ahead. The constructor validates the
 * clock before storing it.
 */
package com.gardavio.common.tools.util.job;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 定时任务项
 */
public class Job {
	/**
	 * 计时器JOB
	 */
	public final static int		JOB_TYPE_TIMER			= 0;

	/**
	 * 时钟JOB
	 */
	public final static int		JOB_TYPE_CLOCK			= 1;

	/**
	 * Job类型
	 */
	private final int			jobType;

	/**
	 * 时钟,24小时格式 HH:MM:SS
	 */
	private final String				clock;

	/**
	 * 下次任务执行时间
	 */
	private Date				nextActive;	

	/**
	 * 日期时间格式
	 */
	private SimpleDateFormat dtf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * 时间格式
     */
	private SimpleDateFormat tf = new SimpleDateFormat("HH:mm:ss");
    /**
     * 日期格式
     */
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * 构造器
	 */
	public Job(int jobType, String clock, Date firstTime) throws Exception {
		//检查时钟必须满足格式HH:MM:SS
		checkClock(clock);

		//Job类型
		this.jobType = jobType;
		//时钟
		this.clock = clock;
		//首次任务执行时间
		nextActive = firstTime;
	}

	/**
	 * 检查时钟必须满足格式HH:MM:SS
	 */
	private void checkClock(String clock) throws Exception {
		// Fields are read by fixed position (0-1, 3-4, 6-7), so a string shorter than eight
		// characters or with non-numeric fields fails with the substring or parseInt exception
		// instead of these messages.
		int hh = Integer.parseInt(clock.substring(0, 2));
		if (hh >= 24 || hh < 0) {
			throw new Exception("Illegal Hour[" + clock + "]");
		}

		int mm = Integer.parseInt(clock.substring(3, 5));
		if (mm >= 60 || mm < 0) {
			throw new Exception("Illegal Minuts[" + clock + "]");
		}

		int ss = Integer.parseInt(clock.substring(6, 8));
		if (ss >= 60 || ss < 0) {
			throw new Exception("Illegal Second[" + clock + "]");
		}

		// The separators are checked only after all three numbers have parsed.
		if (!clock.substring(2, 3).equals(":") || !clock.substring(5, 6).equals(":")) {
			throw new Exception("Illegal Time[" + clock + "]");
		}
	}

	/**
	 * 到时则执行Job并计算下一次执行时间
	 */
	public void execute(Executer executer) throws Exception {
		try {
			if (canExecute()) {
				executer.execute();
				// The next time is computed only after the task returns normally; if it throws,
				// nextActive is unchanged and the job stays due on the next call.
				next();
			}
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * 计算下一次执行时间
	 */
	private void next() throws ParseException { 
		Calendar cal = Calendar.getInstance();
		// Timer: the interval is the difference of two parses by the same formatter, so the
		// time-zone offset cancels; e.g. "00:10:30" gives 630000 ms added to now.
		if (jobType == JOB_TYPE_TIMER) {
			//Timer
			cal.add(Calendar.MILLISECOND, (int) (tf.parse(clock).getTime() - tf.parse("00:00:00").getTime()));
		} else {
			//Clock
			cal.setTime(nextActive);
			// Clock: start from the previous due time, add one day, pin the time of day to the
			// clock, and repeat while the result is still past; a job last due three days ago at
			// 00:00 jumps straight to the next midnight ahead.
			do {
				cal.add(Calendar.DATE, 1);
				String tmp = df.format(cal.getTime()) + " " + clock;
				cal.setTime(dtf.parse(tmp));
			} while (System.currentTimeMillis() > cal.getTimeInMillis());
		}
		nextActive = cal.getTime();
	}

	/**
	 * 是否可以执行
	 */
	public boolean canExecute() {
		// A null first time given to the constructor makes this throw.
		return System.currentTimeMillis() >= nextActive.getTime();
	}

	/**
	 * 取得下次任务执行时间
	 */
	public Date getNextActive() {
		return nextActive;
	}

	/**
	 * 设置下次任务执行时间
	 */
	public void setNextActive(Date nextActive) {
		this.nextActive = nextActive;
	}

}
