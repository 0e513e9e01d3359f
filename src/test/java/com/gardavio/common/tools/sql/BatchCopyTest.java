/*
 * Runs BatchCopy's main in a separate JVM against two file-based Derby databases whose URLs it
 * gets as system properties, and calls BatchCopy.execute directly on two in-memory databases. It
 * checks the per-table counts printed, the copied rows, string re-encoding between charsets,
 * bigint, null and large blob values, and a non-zero exit on an odd argument count.
 */
package com.gardavio.common.tools.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * The BatchCopy program run in its own java process, two Derby databases under target/.
 */
public class BatchCopyTest {
	/**
	 * JUnit makes a new instance per test method, so each test gets its own directory and starts
	 * from empty databases.
	 */
	private final String dir = new File("target/batchcopy-" + System.nanoTime()).getAbsolutePath();

	private Connection open(String name) throws SQLException {
		// create=true makes the first connection create the database.
		return DriverManager.getConnection("jdbc:derby:" + dir + "/" + name + ";create=true");
	}

	/**
	 * Derby signals a successful shutdown by throwing SQLException, so it is caught and ignored.
	 */
	private void shutdown(String name) {
		try {
			DriverManager.getConnection("jdbc:derby:" + dir + "/" + name + ";shutdown=true");
		}
		catch (SQLException expected) {
		}
	}

	/**
	 * Every statement runs on src, but only create statements also run on tar, so the target gets
	 * the tables without rows. Both databases are shut down afterwards because an embedded Derby
	 * database can be booted by only one JVM at a time and the child process must open them.
	 */
	private void setUp(String... sql) throws Exception {
		Connection src = open("src");
		Connection tar = open("tar");
		Statement ss = src.createStatement();
		Statement ts = tar.createStatement();
		for (String s : sql) {
			ss.executeUpdate(s);
			if (s.startsWith("create"))
				ts.executeUpdate(s);
		}
		src.close();
		tar.close();
		shutdown("src");
		shutdown("tar");
	}

	/**
	 * Starts a JVM with this test's class path, the two database URLs, any extra properties, then
	 * the BatchCopy class and its arguments; returns the exit code and the combined output as
	 * strings.
	 */
	private String[] run(List<String> props, String... args) throws Exception {
		List<String> cmd = new ArrayList<String>();
		cmd.add(System.getProperty("java.home") + "/bin/java");
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add("-Dsrc.url=jdbc:derby:" + dir + "/src");
		cmd.add("-Dtar.url=jdbc:derby:" + dir + "/tar");
		cmd.addAll(props);
		cmd.add(BatchCopy.class.getName());
		cmd.addAll(Arrays.asList(args));
		// Merging stderr into stdout leaves one pipe to drain, so the child cannot block on a full
		// unread stream.
		Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		// Output is read to its end before waitFor, so a child with a lot of output cannot
		// deadlock against this process.
		String out = new String(p.getInputStream().readAllBytes(), "UTF-8");
		return new String[] { String.valueOf(p.waitFor()), out };
	}

	/**
	 * Reopens tar in this JVM after the child has exited, joins the first two columns of each row,
	 * then shuts tar down again for any later run.
	 */
	private String rows(String sql) throws Exception {
		Connection tar = open("tar");
		StringBuffer sb = new StringBuffer();
		java.sql.ResultSet rs = tar.createStatement().executeQuery(sql);
		while (rs.next())
			sb.append(rs.getString(1)).append(',').append(rs.getString(2)).append(';');
		tar.close();
		shutdown("tar");
		return sb.toString();
	}

	@Test
	public void mainCopiesEachQueryIntoItsTable() throws Exception {
		setUp("create table t1 (id int, name varchar(20))", "create table t2 (id int, amount decimal(8,2))",
				"insert into t1 values (1,'a'), (2,'b')", "insert into t2 values (7, 1.50)");
		// Adds a third table to the same databases; its 1001 rows come from a cross join of
		// sys.syscolumns cut off by fetch first.
		setUp("create table many (id int, name varchar(20))",
				"insert into many select 1, 'x' from sys.syscolumns a, sys.syscolumns b fetch first 1001 rows only");
		// Arguments alternate query and target table, giving three pairs.
		String[] r = run(new ArrayList<String>(), "select * from t1", "t1", "select id, amount from t2 where id = 7", "t2",
				"select * from many", "many");
		// The child's output is the failure message, so a crash shows its text.
		assertEquals(r[1], "0", r[0]);
		assertTrue(r[1], r[1].contains("t1: 2"));
		assertTrue(r[1], r[1].contains("t2: 1"));
		assertTrue(r[1], r[1].contains("many: 1001"));
		assertEquals("1,a;2,b;", rows("select * from t1 order by id"));
		assertEquals("7,1.50;", rows("select * from t2"));
		// count and min fold the 1001 rows into a single line.
		assertEquals("1001,x;", rows("select count(*), min(name) from many"));
	}

	@Test
	public void executeCopiesLongsNullsAndWholeBlobs() throws Exception {
		// In-memory databases need no shutdown and leave no files behind.
		Connection src = DriverManager.getConnection("jdbc:derby:memory:copysrc;create=true");
		Connection tar = DriverManager.getConnection("jdbc:derby:memory:copytar;create=true");
		String table = "create table x (id bigint, n int, amount decimal(8,2), b blob)";
		src.createStatement().executeUpdate(table);
		tar.createStatement().executeUpdate(table);
		// 5000000000 is beyond the int range, so a copy through int would alter it; the second row
		// is null apart from id.
		java.sql.PreparedStatement ps = src.prepareStatement("insert into x values (5000000000, 2, 1.50, ?), (1, null, null, null)");
		// A 100000-byte blob checks that the whole value is copied, not a prefix.
		ps.setBytes(1, new byte[100000]);
		ps.executeUpdate();
		java.util.Properties params = new java.util.Properties();
		// Maps the target table name to its source query.
		params.setProperty("x", "select * from x order by id desc");
		// Element 0 of the returned array is the number of rows copied into x.
		assertEquals(2, BatchCopy.execute(src, tar, params)[0]);
		StringBuffer sb = new StringBuffer();
		java.sql.ResultSet rs = tar.createStatement().executeQuery("select id, n, amount, length(b) from x order by id desc");
		while (rs.next())
			sb.append(rs.getString(1)).append(',').append(rs.getString(2)).append(',').append(rs.getString(3)).append(',')
					.append(rs.getString(4)).append(';');
		assertEquals("5000000000,2,1.50,100000;1,null,null,null;", sb.toString());
		src.close();
		tar.close();
	}

	@Test
	public void stringColumnsAreConvertedBetweenEncodings() throws Exception {
		// The stored text is the two characters that é's UTF-8 bytes give when read as ISO8859-1.
		setUp("create table t (id int, name varchar(20))", "insert into t values (1, '\u00c3\u00a9')");
		// Converting from ISO8859-1 to UTF-8 turns those two characters back into é.
		String[] r = run(Arrays.asList("-Dsrc.encoding=ISO8859-1", "-Dtar.encoding=UTF-8"), "select * from t", "t");
		assertEquals(r[1], "0", r[0]);
		assertEquals("1,\u00e9;", rows("select * from t"));
	}

	@Test
	public void oddArgumentCountExitsNonZero() throws Exception {
		// A query with no table after it makes the argument count odd.
		String[] r = run(new ArrayList<String>(), "select * from t");
		// Only the exit code is checked, and it must not be 0.
		assertNotEquals(r[1], "0", r[0]);
	}
}
