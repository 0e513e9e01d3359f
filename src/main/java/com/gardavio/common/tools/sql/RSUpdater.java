/*
 * Applies a zip archive of resources to a database in archive order. Each ".plt" entry goes to a
 * new PlaintextUpdater and each ".sql" entry to SQLHelper.executeBatch, both reading straight from
 * the zip stream positioned at that entry. Directories are skipped, any other extension throws,
 * and the return value counts entries applied.
 */
package com.gardavio.common.tools.sql;

import com.gardavio.common.tools.util.StringUtil;

import java.io.InputStream;
import java.sql.Connection;
import java.util.zip.Adler32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class RSUpdater {

	/**
	 * 执行资源更新
	 *
	 * @param conn Connection
	 * @param in java.io.InputStream
	 * @throws Exception
	 * @return int
	 */
	public int execute(Connection conn, InputStream in) throws Exception {
		ZipInputStream zipin = new ZipInputStream(new CheckedInputStream(in, new Adler32()));
		ZipEntry zipe;
		int count = 0;
		while ( (zipe = zipin.getNextEntry()) != null) {
			try {
				if (zipe.isDirectory())
					continue;
				// Lowercased so ".PLT" and ".SQL" also match.
				String zipen = zipe.getName().toLowerCase().trim();
				System.out.println(" Updating Resource[" + zipen + "]");
				if (zipen.endsWith(".plt")) {
					try {
						// A fresh instance per entry, since PlaintextUpdater keeps its line count
						// and PSQL/ASQL in fields.
						new PlaintextUpdater().execute(conn, zipin);
					}
					catch (Exception ex) {
						throw new Exception("PLT Resource [" + zipen + "] execute fail." + StringUtil.NEW_LINE + ex.getMessage());
					}
				}
				else if (zipen.endsWith(".sql")) {
					try {
						SQLHelper.executeBatch(conn, zipin);
					}
					catch (Exception ex) {
						throw new Exception("SQL Resource [" + zipen + "] execute fail." + StringUtil.NEW_LINE + ex.getMessage());
					}
				}
				else {
					throw new Exception("Resource [" + zipen + "] not support.");
				}
				// Counted only after the entry ran without error.
				count++;
			}
			finally {
				// The entry is closed even when handling it throws.
				zipin.closeEntry();
			}
		}
		return count;
	}

}
