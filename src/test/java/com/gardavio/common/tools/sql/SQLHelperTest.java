/*
 * Exercises SQLHelper on a fresh Derby database: updates and counts, binding of each supported
 * parameter type, JSQLException messages, stored procedures, go-separated scripts, selects into
 * Hashtables and Vectors with substitutes for nulls, table metadata, generated insert scripts and
 * listRs's text table. The instance methods are checked against the same results as the static
 * ones for the connection passed to the constructor.
 */
package com.gardavio.common.tools.sql;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Hashtable;
import java.util.Vector;

import org.junit.Test;

import com.gardavio.common.tools.conv.Coded;

/**
 * SQLHelper statements, procedures, scripts, queries, metadata, insert scripts and listRs.
 */
public class SQLHelperTest extends DerbyTest {

	/**
	 * One column per parameter type bound in the binding test; the blob columns b, st and fl take
	 * a byte array, a stream and a File, and n takes null.
	 */
	private static final String ALL = "create table p (s varchar(10), i int, l bigint, f real, d double, sh smallint, bd decimal(20,4), "
			+ "dt date, tm time, ts timestamp, ud timestamp, cal timestamp, b blob, st blob, fl blob, n varchar(10))";

	/**
	 * Runs sql through executeSQL, or executePreparedSQL when params is not null, and passes only
	 * on a JSQLException whose message contains the given text.
	 */
	private void refused(String sql, Object[] params, String message) {
		try {
			if (params == null)
				SQLHelper.executeSQL(conn, sql);
			else
				SQLHelper.executePreparedSQL(conn, sql, params);
			fail(sql);
		}
		catch (SQLException ex) {
			assertTrue(ex instanceof JSQLException);
			assertTrue(ex.getMessage(), ex.getMessage().contains(message));
		}
	}

	@Test
	public void statementsRunAndCount() throws Exception {
		exec("create table t (id int)");
		// executeSQL returns the update count, 2 for a two-row insert.
		assertEquals(2, SQLHelper.executeSQL(conn, "insert into t values (1), (2)"));
		SQLHelper helper = new SQLHelper(conn);
		helper.executeSQL("insert into t values (3)");
		assertEquals(1, SQLHelper.executePreparedSQL(conn, "insert into t values (?)", new Object[] { Integer.valueOf(4) }));
		// The delete removes id 4 again, leaving ids 1 to 3 for the counts below.
		helper.executePreparedSQL("delete from t where id = ?", new Object[] { Integer.valueOf(4) });
		assertEquals(3, SQLHelper.executeCount(conn, "select count(*) from t"));
		assertEquals(3, helper.executeCount("select count(*) from t"));
		// A count query that finds no row gives 0, not an error.
		assertEquals(0, SQLHelper.executeCount(conn, "select id from t where id > 9"));
		// ids 2 and 3 are greater than 1.
		assertEquals(2, SQLHelper.executePreparedCount(conn, "select count(*) from t where id > ?", new Object[] { Integer.valueOf(1) }));
		assertEquals(1, helper.executePreparedCount("select count(*) from t where id = ?", new Object[] { Integer.valueOf(1) }));
	}

	@Test
	public void preparedStatementBindsEachParameterType() throws Exception {
		exec(ALL);
		// The file holds 7 and 8, so binding a File must put the file's contents into the blob.
		File file = File.createTempFile("blob", ".bin");
		file.deleteOnExit();
		Files.write(file.toPath(), new byte[] { 7, 8 });
		Calendar cal = Calendar.getInstance();
		// The Calendar is set to a known instant so its stored timestamp can be checked.
		cal.setTimeInMillis(Timestamp.valueOf("2021-03-04 05:06:07").getTime());
		SQLHelper.executePreparedSQL(conn, "insert into p values (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] { "s",
				Integer.valueOf(1), Long.valueOf(2), Float.valueOf(1.5f), Double.valueOf(2.5), Short.valueOf((short) 3),
				new BigDecimal("1.000000000000001"), Date.valueOf("2020-01-02"), Time.valueOf("10:11:12"),
				Timestamp.valueOf("2020-01-02 03:04:05"), new java.util.Date(Timestamp.valueOf("2022-05-06 07:08:09").getTime()), cal,
				new byte[] { 1, 2 }, new SequenceInputStream(new ByteArrayInputStream(new byte[] { 3 }), new ByteArrayInputStream(new byte[] { 4, 5 })), file, null });
		// decimal(20,4) rounds 1.000000000000001 to 1.0000; java.util.Date and Calendar both come
		// back as timestamps with their time of day, and the two parts of the SequenceInputStream
		// join into 030405.
		assertEquals("s,1,2,1.5,2.5,3,1.0000,2020-01-02,10:11:12,2020-01-02 03:04:05.0,2022-05-06 07:08:09.0,2021-03-04 05:06:07.0,"
				+ "0102,030405,0708,null;", rows("select * from p"));
	}

	@Test
	public void refusedStatementsComeBackAsJSQLException() throws Exception {
		// The decimal(30,20) and boolean columns provoke the two binding refusals below.
		exec("create table t (d decimal(30,20), b boolean)");
		// Blank and null SQL both give SQL not found.
		refused(" ", null, "SQL not found");
		refused(null, new Object[0], "SQL not found");
		// Database errors are wrapped with the statement text in [Sql=...].
		refused("insert into nosuch values (1)", null, "[Sql=insert into nosuch values (1)]");
		// This BigDecimal is refused with InvaidBigDecimal although the column allows 20 decimal
		// places.
		refused("insert into t (d) values (?)", new Object[] { new BigDecimal("1.1234567890123456") }, "InvaidBigDecimal");
		// Boolean is not among the bindable parameter types.
		refused("insert into t (b) values (?)", new Object[] { Boolean.TRUE }, "unsupport object type");
		try {
			// executeCount wraps its errors with the statement text as well.
			SQLHelper.executeCount(conn, "select count(*) from nosuch");
			fail();
		}
		catch (JSQLException ex) {
			assertTrue(ex.getMessage().contains("[Sql=select count(*) from nosuch]"));
		}
	}

	@Test
	public void proceduresRunAndReturnTheirIntOutValue() throws Exception {
		exec("create table t (id int)", "insert into t values (1)");
		createMark();
		// executeProc takes the call text without CALL; each mark logs the count of t, which is 1.
		SQLHelper.executeProc(conn, "mark('x')");
		new SQLHelper(conn).executeProc("mark('y')");
		assertEquals("x,1;y,1;", rows("select * from log"));
		// addLength sets its out parameter to the string's length plus i.
		exec("create procedure addlen(in s varchar(20), in i int, out r int) language java parameter style java external name '"
				+ DerbyTest.class.getName() + ".addLength'");
		// callProcReint binds the two inputs and reads the int OUT parameter: 3 + 4 = 7.
		assertEquals(7, SQLHelper.callProcReint(conn, "addlen", "abc", Integer.valueOf(4)));
	}

	@Test
	public void scriptsSplitOnGoLines() throws Exception {
		exec("create table t (id int)");
		// A line holding only go, in any case, with spaces or a trailing -- comment, ends a
		// statement; blank lines and a repeated go add nothing.
		SQLHelper.executeBatch(conn, "insert into t values (1)\nGO -- end\n\ninsert into t values (2)\n  go  \ngo\ninsert into t values (3)");
		assertEquals("1;2;3;", rows("select * from t order by id"));
		try {
			// go; is not a separator, so it stays in the statement text and the statement fails.
			SQLHelper.executeBatch(conn, "insert into t values (4)\ngo;\ninsert into t values (5)\n");
			fail();
		}
		catch (SQLException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("go;"));
		}
		String failing = "insert into nosuch values (1)\ngo\ninsert into t values (6)\n";
		// With true the failing first statement is passed over and 6 is still inserted.
		SQLHelper.executeBatch(conn, new ByteArrayInputStream(failing.getBytes()), true);
		try {
			// With false the failure is thrown and 7 is never inserted.
			SQLHelper.executeBatch(conn, new ByteArrayInputStream(failing.replace("6", "7").getBytes()), false);
			fail();
		}
		catch (SQLException ex) {
			assertTrue(ex.getMessage(), ex.getMessage().contains("nosuch"));
		}
		// The list form runs each element as one statement.
		SQLHelper.executeBatch(conn, Arrays.asList(new String[] { "insert into t values (8)", "insert into t values (9)" }));
		assertEquals("1;2;3;6;8;9;", rows("select * from t order by id"));
		// Coded.encoding is a shared static, so it is restored in finally for other tests; with
		// ISO8859-1 set, é must still arrive intact.
		String encoding = Coded.encoding;
		Coded.encoding = "ISO8859-1";
		try {
			SQLHelper.executeBatch(conn, "create table u (s varchar(5))\ngo\ninsert into u values ('\u00e9')");
		}
		finally {
			Coded.encoding = encoding;
		}
		assertEquals("\u00e9;", rows("select * from u"));
	}

	@Test
	public void queriesSubstituteNullsAndMissingRows() throws Exception {
		exec("create table q (s varchar(10), i int, d decimal(5,2), f double, dt date, tm time, ts timestamp, b boolean)",
				"insert into q values ('a', 1, 1.5, 2.5, '2020-01-02', '10:11:12', '2020-01-02 03:04:05', true)",
				"insert into q (i) values (2)");
		// Keys are upper-case column names; nulls are replaced by type: an empty string, 0.0, or a
		// 1900-01-01 midnight value for date, time and timestamp columns.
		Vector all = SQLHelper.multiRowSelect(conn, "select * from q order by i");
		assertEquals(2, all.size());
		Hashtable first = (Hashtable) all.get(0);
		assertEquals("a", first.get("S"));
		// A decimal column comes back as a Double.
		assertEquals(Double.valueOf(1.5), first.get("D"));
		assertEquals(Boolean.TRUE, first.get("B"));
		assertEquals(Timestamp.valueOf("2020-01-02 03:04:05"), first.get("TS"));
		Hashtable nulls = (Hashtable) all.get(1);
		java.util.Date placeholder = Timestamp.valueOf("1900-01-01 00:00:00");
		assertEquals("", nulls.get("S"));
		assertEquals(Double.valueOf(0), nulls.get("D"));
		// Compared as milliseconds, so only the instant matters and not the Date subclass.
		assertEquals(placeholder.getTime(), ((java.util.Date) nulls.get("DT")).getTime());
		assertEquals(placeholder.getTime(), ((java.util.Date) nulls.get("TM")).getTime());
		assertEquals(placeholder.getTime(), ((java.util.Date) nulls.get("TS")).getTime());

		Hashtable one = SQLHelper.oneRowSelect(conn, "select i, tm from q where i = 2");
		assertEquals(Integer.valueOf(2), one.get("I"));
		assertEquals(placeholder.getTime(), ((java.util.Date) one.get("TM")).getTime());
		// A query with no row gives an empty Hashtable, not null.
		assertTrue(SQLHelper.oneRowSelect(conn, "select * from q where i = 9").isEmpty());

		// The single column of each row in order, with null replaced by an empty string.
		assertEquals(Arrays.asList(new Object[] { "a", "" }), SQLHelper.multiRowListSelect(conn, "select s from q order by i"));
		assertEquals(placeholder.getTime(), ((java.util.Date) SQLHelper.multiRowListSelect(conn, "select tm from q where i = 2").get(0)).getTime());

		assertEquals(2, SQLHelper.intSelect(conn, "select max(i) from q"));
		// intSelect gives 0 when no row matches; strSelect gives an empty string for a null value
		// and for no row.
		assertEquals(0, SQLHelper.intSelect(conn, "select i from q where i = 9"));
		assertEquals("a", SQLHelper.strSelect(conn, "select s from q where i = 1"));
		assertEquals("", SQLHelper.strSelect(conn, "select s from q where i = 2"));
		assertEquals("", SQLHelper.strSelect(conn, "select s from q where i = 9"));
	}

	@Test
	public void metaGivesNameLengthAndTypeOfEachColumn() throws Exception {
		exec("create table m (s varchar(12), i int, d decimal(5,2), b boolean, dt timestamp, x blob)");
		// Each element is a Hashtable with name, type and length entries.
		Vector meta = SQLHelper.getTableMeta(conn, "m");
		// Lengths are display sizes: 11 for int, 7 for decimal(5,2), 5 for boolean and 29 for
		// timestamp; a blob maps to string and its length is not checked.
		String[][] expected = { { "S", "12", "string" }, { "I", "11", "int" }, { "D", "7", "number" }, { "B", "5", "bool" },
				{ "DT", "29", "date" }, { "X", "string" } };
		for (int i = 0; i < expected.length; i++) {
			Hashtable col = (Hashtable) meta.get(i);
			assertEquals(expected[i][0], col.get("name"));
			assertEquals(expected[i][expected[i].length - 1], col.get("type"));
			if (expected[i].length == 3)
				assertEquals(expected[i][1], col.get("length").toString());
		}
	}

	@Test
	public void genInsertSQLWritesOneLinePerRow() throws Exception {
		// The rows cover a bigint beyond the int range, a quote inside a string, nulls and a null
		// blob.
		exec("create table g (id bigint, name char(5), day date, amount decimal(5,2), data blob)",
				"insert into g values (1, 'a', '2020-01-02', 1.50, null), (5000000000, 'o''k', null, null, null), (null, null, '2021-02-03', 2.00, null)");
		String sql = SQLHelper.genInsertSQL(conn, "select * from g order by id", "x");
		String nl = System.getProperty("line.separator");
		// Dates gain 00:00:00, char(5) values come out trimmed, quotes are doubled, null stays
		// null and the blob is always ''; the null id sorts last in Derby.
		assertEquals("insert into x(ID,NAME,DAY,AMOUNT,DATA) values(1,'a','2020-01-02 00:00:00',1.50,'')" + nl
				+ "insert into x(ID,NAME,DAY,AMOUNT,DATA) values(5000000000,'o''k',null,null,'')" + nl
				+ "insert into x(ID,NAME,DAY,AMOUNT,DATA) values(null,null,'2021-02-03 00:00:00',2.00,'')" + nl, sql);
		// A query with no rows gives an empty string.
		assertEquals("", SQLHelper.genInsertSQL(conn, "select * from g where id = 9", "x"));
	}

	@Test
	public void listRsPrintsPaddedTableAndCountsRows() throws Exception {
		exec("create table l (id smallint, longname varchar(3))", "insert into l values (1, 'ab'), (2, null)");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ResultSet rs = conn.createStatement().executeQuery("select * from l order by id");
		assertEquals(2, SQLHelper.listRs(rs, new PrintStream(out, true), null));
		// Columns have no separator, the dash row spans 6 + 8 = 14 characters, and a null prints
		// as spaces.
		String nl = System.getProperty("line.separator");
		// SMALLINT shows 6 wide; the label "LONGNAME" is wider than its 3 characters
		assertEquals("ID    LONGNAME" + nl + "--------------" + nl + "1     ab      " + nl + "2             " + nl, out.toString());
	}
}
