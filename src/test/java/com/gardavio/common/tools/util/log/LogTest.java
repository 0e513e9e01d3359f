/*
 * Checks Log level filtering, the names and line formats of its files, and LogBackuper archiving.
 * Log settings are static, so reset puts back the level, file output and path after each test.
 * read joins every file in the temporary folder whose name starts with the prefix, so the hourly
 * file can be found from its prefix and date alone.
 */
package com.gardavio.common.tools.util.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Log levels and files, LogBackuper.
 */
public class LogTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * One day in milliseconds, used to age files.
	 */
	private static final long DAY = 24L * 60 * 60 * 1000;

	@After
	public void reset() {
		Log.setLevel(Log.LEVEL_INFO);
		Log.setLogToFile(false);
		Log.setLogPath("./");
	}

	private String read(String prefix) throws Exception {
		String text = "";
		for (File f : tmp.getRoot().listFiles())
			if (f.getName().startsWith(prefix))
				text += new String(Files.readAllBytes(f.toPath()));
		return text;
	}

	@Test
	public void levelsFilterAndFilesAreDailyOrHourly() throws Exception {
		Log.setLogPath(tmp.getRoot().getPath());
		Log.setLogToFile(true);
		Log.setLevel(Log.LEVEL_WARN);
		// INFO is below WARN, so this line must not reach the event file.
		Log.info("m", "hidden");
		Log.warn("m", "shown");
		Log.error("E1", "m", "coded");
		// With a prefix the error goes to a separate file named from the prefix and date, and a
		// null code leaves the code field out of the line.
		Log.error(null, "pre", "hourly");
		Log.setLevel(Log.LEVEL_DEBUG);
		Log.debug("d", "dbg");
		String day = new SimpleDateFormat("yyyyMMdd").format(new Date());
		String event = read("Event" + day + ".log");
		assertTrue(event, event.contains("> <m> shown"));
		assertFalse(event, event.contains("hidden"));
		assertTrue(read("Error" + day + ".log").contains("> <E1> <m> coded"));
		assertTrue(read("Debug" + day + ".log").contains("> <d> dbg"));
		String hourly = read("pre_Error" + day);
		assertTrue(hourly, hourly.contains("> hourly"));
		// A SQLException shows its vendor code, here 5, and its message; other exceptions show
		// only the message.
		assertEquals(" [SQLCode=5] [bad]", Log.getErrorMessage(new SQLException("bad", "S1", 5)));
		assertEquals(" [Errmsg=x]", Log.getErrorMessage(new RuntimeException("x")));
	}

	@Test
	public void backupZipsOlderLogsAndDropsOldZips() throws Exception {
		File old = tmp.newFile("old.log");
		// Two days old, older than today, so it should be zipped and deleted.
		old.setLastModified(System.currentTimeMillis() - 2 * DAY);
		File today = tmp.newFile("today.log");
		File oldZip = tmp.newFile("old.zip");
		// A zip forty days old is expected to be removed, while the one-day-old zip below is kept.
		oldZip.setLastModified(System.currentTimeMillis() - 40 * DAY);
		File recentZip = tmp.newFile("recent.zip");
		recentZip.setLastModified(System.currentTimeMillis() - DAY);
		Log.setLogPath(tmp.getRoot().getPath());

		LogBackuper.backup();

		File zip = new File(tmp.getRoot(), "log_" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + ".zip");
		ZipFile z = new ZipFile(zip);
		// Only old.log is archived; today's log and the existing zips stay out of the new archive.
		assertTrue(z.getEntry("old.log") != null && z.size() == 1);
		z.close();
		assertFalse(old.exists() || oldZip.exists());
		assertTrue(today.exists() && recentZip.exists());
	}
}
