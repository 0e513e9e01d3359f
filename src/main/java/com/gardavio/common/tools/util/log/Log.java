/*
 * Static logger shared by the whole program: each public method compares the global level with its
 * own threshold, builds a line with makeString, prints it to cat and, if LOG_TO_FILE is set,
 * appends it to a file under logPath. There are two file layouts: a daily file named by group, and
 * an hourly file named by a caller-given prefix. The public logging methods are synchronized on
 * the class, so console lines and file appends from different threads do not interleave. level,
 * logPath and LOG_TO_FILE are global settings that take effect on the next call.
 */
package com.gardavio.common.tools.util.log;

import com.gardavio.common.tools.conv.Coded;
import com.gardavio.common.tools.util.Formatter;
import com.gardavio.common.tools.util.JException;
import com.gardavio.common.tools.util.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 记录程序运行的日志
 */
public class Log {
	/**
	 * A message is emitted when the current level is at least its constant, so LEVEL_OFF
	 * suppresses everything and only LEVEL_ALL enables println.
	 */
	public final static int LEVEL_OFF = 0;
	public final static int LEVEL_FATAL = 1;
	public final static int LEVEL_ERROR = 3;
	public final static int LEVEL_WARN = 4;
	public final static int LEVEL_INFO = 5;
	public final static int LEVEL_DEBUG = 6;
	public final static int LEVEL_ALL = 7;

	/**
	 * The default INFO threshold suppresses debug and println output until setLevel raises it.
	 */
	private static int level = LEVEL_INFO;				//日志等级
	/**
	 * Read from the system property once, when the class loads; LogExecuter backs up and prunes
	 * files in this same directory.
	 */
	public static String logPath = System.getProperty("logPath", "./");			//日志路径,默认当前路径
	public static boolean LOG_TO_FILE = false;			//日志是否写入文件控制开关,默认不写入
	private static PrintStream cat = System.out;

	public static int getLevel() {
		return level;
	}

	public static void setLevel(int level) {
		Log.level = level;
	}

	public static void setLogToFile(boolean filelog) {
		Log.LOG_TO_FILE = filelog;
	}

	public static boolean getLogToFile() {
		return LOG_TO_FILE;
	}

	public static void setLogPath(String path) {
		Log.logPath = path;
	}

	public static String getLogPath() {
		return Log.logPath;
	}

	/**
	 * Fatal lines share the daily Error file with error lines.
	 */
	public static synchronized void fatal(String method, String msg) {
		if (level >= LEVEL_FATAL) {
			String text = makeString(null, method, msg);
			cat.println("<fatal> " + text);
			if (LOG_TO_FILE) {
				logToFile("Error", text);
			}
		}
	}

	/**
	 * With an error code, the line carries the code and method and goes to the daily Error file.
	 * Without one, the method is left out of the line and names an hourly file instead; e.g.
	 * method "Sync" writes to Sync_Error followed by yyyyMMddHH.
	 */
	public static synchronized void error(String errcode, String method, String msg) {
		if (level >= LEVEL_ERROR) {
			String text;
			if (errcode != null) {
				text = makeString(errcode, method, msg);
				cat.println("<error> " + text);
				if (LOG_TO_FILE) {
					logToFile("Error", text);
				}
			} else {
				text = makeString(null, null, msg);
				cat.println("<error> " + text);
				if (LOG_TO_FILE) {
					logToFile(method, "Error", text);
				}
			}
		}
	}

	public static synchronized void error(String method, String msg) {
		if (level >= LEVEL_ERROR) {
			String text = makeString(null, method, msg);
			cat.println("<error> " + text);
			if (LOG_TO_FILE) {
				logToFile("Error", text);
			}
		}
	}

	public static synchronized void warn(String method, String msg) {
		if (level >= LEVEL_WARN) {
			String text = makeString(null, method, msg);
			cat.println("<warn> " + text);
			if (LOG_TO_FILE) {
				logToFile("Event", text);
			}
		}
	}

	public static synchronized void warn(String msg) {
		if (level >= LEVEL_WARN) {
			String text = makeString(null, null, msg);
			cat.println("<warn>  " + text);
			if (LOG_TO_FILE) {
				logToFile("Event", text);
			}
		}
	}

	/**
	 * prefix only chooses the hourly file prefix_Event; the printed line holds just the timestamp
	 * and message.
	 */
	public static synchronized void warn(String prefix, String msg, String method) {
		if (level >= LEVEL_WARN) {
			String text = makeString(null, null, msg);
			cat.println("<warn> " + text);
			if (LOG_TO_FILE) {
				logToFile(prefix, "Event", text);
			}
		}
	}

	/**
	 * Info lines carry no level tag on the console, unlike the other levels.
	 */
	public static synchronized void info(String method, String msg) {
		if (level >= LEVEL_INFO) {
			String text = makeString(null, method, msg);
			cat.println(text);
			if (LOG_TO_FILE) {
				logToFile("Event", text);
			}
		}
	}

	public static synchronized void info(String msg) {
		if (level >= LEVEL_INFO) {
			String text = makeString(null, null, msg);
			cat.println(text);
			if (LOG_TO_FILE) {
				logToFile("Event", text);
			}
		}
	}

	public static synchronized void info(String prefix, String msg, String method) {
		if (level >= LEVEL_INFO) {
			String text = makeString(null, null, msg);
			cat.println(text);
			if (LOG_TO_FILE) {
				logToFile(prefix, "Event", text);
			}
		}
	}

	/**
	 * 记录debug级别的日志
	 */
	public static synchronized void debug(String pName, String msg) {
		if (level >= LEVEL_DEBUG) {
			String text = makeString(null, pName, msg);
			cat.println("<debug> " + text);
			if (LOG_TO_FILE) {
				logToFile("Debug", text);
			}
		}
	}

	public static synchronized void debug(String msg) {
		if (level >= LEVEL_DEBUG) {
			String text = makeString(null, null, msg);
			cat.println("<debug> " + text);
			if (LOG_TO_FILE) {
				logToFile("Debug", text);
			}
		}
	}

	/**
	 * println never writes to files; if printing fails, the raw message goes to System.out.
	 */
	public static synchronized void println(String method, String msg) {
		if (level >= LEVEL_ALL) {
			try {
				cat.println(makeString(null, method, msg));
			} catch (Exception ex) {
				System.out.println(msg);
			}
		}
	}

	public static synchronized void println(String msg) {
		if (level >= LEVEL_ALL) {
			try {
				// This overload adds no timestamp; it only applies the locale conversion.
				cat.println(Coded.toLocaleString(msg));
			} catch (Exception ex) {
				System.out.println(msg);
			}
		}
	}

	/**
	 * Returns a fragment that starts with a space, e.g. an SQLException with code 1062 and message
	 * "dup" gives " [SQLCode=1062] [dup]"; any other throwable gives " [Errmsg=...]".
	 */
	public static String getErrorMessage(Throwable e) {
		String errmsg = "";
		if (e instanceof SQLException) {
			errmsg += " [SQLCode=" + ((SQLException) e).getErrorCode();
			errmsg += "] [" + e.getMessage() + "]";
		} else if (e instanceof JException) {
			errmsg += " [Errmsg=" + e.getMessage() + "]";
		} else {
			errmsg += " [Errmsg=" + e.getMessage() + "]";
		}
		return errmsg;
	}

	/**
	 * Builds "<time> <code> <method> msg", leaving out null parts, e.g. "<time> <E01> <load>
	 * failed"; the whole line is passed through Coded.toLocaleString.
	 */
	private static String makeString(String errcode, String method, String msg) {
		StringBuffer sb = new StringBuffer();
		sb.append("<");
		sb.append(Formatter.currentDateTime());
		sb.append("> ");
		if (errcode != null) {
			sb.append("<");
			sb.append(errcode);
			sb.append("> ");
		}
		if (method != null) {
			sb.append("<");
			sb.append(method);
			sb.append("> ");
		}
		sb.append(msg);
		return Coded.toLocaleString(sb.toString());
	}

	/**
	 * The file is logPath/grop plus yyyyMMdd plus .log, so each group starts a new file every day;
	 * any failure is printed and returns false, so logging never throws to the caller.
	 */
	private static boolean logToFile(String grop, String text) {
		SimpleDateFormat dt = new SimpleDateFormat("yyyyMMdd");
		File tmplog = new File(logPath + "/" + grop + dt.format(new java.util.Date(System.currentTimeMillis())) + ".log");
		try {
			if (!tmplog.exists()) {
				tmplog.createNewFile();
			}
			if (!tmplog.canWrite()) {
				return false;
			}

			// Opened in append mode and closed on every call, so earlier lines are kept and no
			// handle stays open.
			FileOutputStream out = new FileOutputStream(tmplog.getCanonicalPath(), true);
			try {
				// getBytes uses the platform default charset.
				out.write(Coded.toLocaleString(text + StringUtil.NEW_LINE).getBytes());
			} finally {
				out.close();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

	/**
	 * The file is named prefix_suffix plus yyyyMMddHH, so a new file starts every hour.
	 */
	private static boolean logToFile(String prefix, String suffix, String text) {
		SimpleDateFormat dt = new SimpleDateFormat("yyyyMMddHH");
		File tmplog = new File(logPath + "/" + prefix + "_" + suffix + dt.format(new java.util.Date(System.currentTimeMillis())) + ".log");
		try {
			if (!tmplog.exists()) {
				tmplog.createNewFile();
			}
			if (!tmplog.canWrite()) {
				return false;
			}

			FileOutputStream out = new FileOutputStream(tmplog.getCanonicalPath(), true);
			try {
				out.write(Coded.toLocaleString(text + StringUtil.NEW_LINE).getBytes());
			} finally {
				out.close();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			return false;
		}
		return true;
	}

}
