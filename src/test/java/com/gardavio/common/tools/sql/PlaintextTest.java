/*
 * Tests the plaintext table format through PlaintextMaker and PlaintextUpdater. Lines are a flag
 * and fields split by |: 0 opens a block for a table, 1 gives column names, 2 types, 3 one row
 * each and 4 closes the block, while PSQL and ASQL lines give procedure calls run before and after
 * the rows and 9 gives text that execute returns. Failing input is reported with its line number
 * and leaves no rows.
 */
package com.gardavio.common.tools.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.Test;

/**
 * PlaintextMaker writes a table, PlaintextUpdater loads plaintext into tables.
 */
public class PlaintextTest extends DerbyTest {

	/**
	 * Feeds a string as UTF-8 bytes to PlaintextUpdater and returns its result.
	 */
	private String load(String text) throws Exception {
		return new PlaintextUpdater().execute(conn, new ByteArrayInputStream(text.getBytes("UTF-8")));
	}

	@Test
	public void makerOutputLoadsBackIntoSecondTable() throws Exception {
		exec("create table a (id integer, name varchar(40), day date, data blob)",
				"create table b (id integer, name varchar(40), day date, data blob)");
		PreparedStatement ps = conn.prepareStatement("insert into a values (?,?,?,?)");
		ps.setInt(1, 1);
		// The value holds |, @ and a newline, the characters the format must escape.
		ps.setString(2, "x|y@z\nw");
		ps.setDate(3, java.sql.Date.valueOf("2020-01-02"));
		ps.setBytes(4, new byte[] { 1, 2, 3, -1 });
		ps.executeUpdate();
		ps.setNull(1, java.sql.Types.INTEGER);
		ps.setNull(2, java.sql.Types.VARCHAR);
		ps.setNull(3, java.sql.Types.DATE);
		ps.setNull(4, java.sql.Types.BLOB);
		ps.executeUpdate();
		ps.close();

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		Statement st = conn.createStatement();
		// Rows of a are written under the name b, so loading the output fills b.
		new PlaintextMaker().execute("b", st.executeQuery("select * from a order by id"), out);
		st.close();
		String text = out.toString();
		assertTrue(text, text.startsWith("0|b"));
		assertTrue(text, text.contains("1|ID|NAME|DAY|DATA"));
		assertTrue(text, text.contains("2|Integer|String|Date|Blob"));
		// The separator, @ and newline are written as @ and the character's two hex digits, and
		// the blob as Base64.
		assertTrue(text, text.contains("3|1|x@7Cy@40z@0Aw|2020-01-02|AQID/w=="));
		// SQL null is written as @00 in every column.
		assertTrue(text, text.contains("3|@00|@00|@00|@00"));
		assertTrue(text, text.trim().endsWith("4|b"));

		// With no 9| line, execute returns null.
		assertNull(new PlaintextUpdater().execute(conn, new ByteArrayInputStream(out.toByteArray())));

		st = conn.createStatement();
		ResultSet ra = st.executeQuery("select * from a order by id");
		Statement st2 = conn.createStatement();
		ResultSet rb = st2.executeQuery("select * from b order by id");
		for (int row = 0; row < 2; row++) {
			assertTrue(ra.next());
			assertTrue(rb.next());
			for (int i = 1; i <= 3; i++)
				assertEquals(ra.getString(i), rb.getString(i));
			// The blob is compared byte for byte, including the -1 byte.
			assertArrayEquals(ra.getBytes(4), rb.getBytes(4));
		}
		// b holds exactly the two rows.
		assertFalse(rb.next());
		st.close();
		st2.close();
	}

	@Test
	public void procedureLinesRunBeforeAndAfterTheRowsAndFlagNineReturnsItsText() throws Exception {
		exec("create table t (id int)");
		createMark();
		// mark logs the row count of t: 0 before any row is loaded and 2 after both.
		assertEquals("done", load("PSQL=mark('before')\nASQL=mark('after')\n0|t\n1|ID\n2|Integer\n3|1\n3|2\n4|t\n9|done\n"));
		assertEquals("before,0;after,2;", rows("select * from log"));
	}

	@Test
	public void rowsOverFiveHundredLoadInBatches() throws Exception {
		exec("create table t (id int)");
		StringBuffer sb = new StringBuffer("0|t\n1|ID\n2|Integer\n");
		// 1201 ids, from 0 to 1200.
		for (int i = 0; i < 1201; i++)
			sb.append("3|").append(i).append('\n');
		load(sb.append("4|t\n").toString());
		// count must be 1201, and max(id) is 1200, halved to 600, so the last row arrived too.
		assertEquals("1201,600;", rows("select count(*), max(id) / 2 from t"));
	}

	@Test
	public void malformedInputFailsWithItsLineNumber() throws Exception {
		exec("create table t (id int, name varchar(10))");
		String[][] cases = {
				// a data row with one field too few; the comment and blank line count as lines
				{ "0|t\n# comment\n\n1|ID|NAME\n2|Integer|String\n3|1\n4|t\n", "[Line=6]" },
				// the block never ends with its 4| line
				{ "0|t\n1|ID|NAME\n2|Integer|String\n3|1|a\n", "[Line=4]" },
				{ "0|t\n1|ID|NAME\n2|Integer|Text\n", "[Line=3]" } };
		for (String[] c : cases) {
			try {
				load(c[0]);
				fail(c[0]);
			}
			catch (Exception ex) {
				assertTrue(ex.getMessage(), ex.getMessage().contains(c[1]));
			}
		}
		// No case leaves a row, not even the second, whose data line was complete.
		assertEquals("", rows("select * from t"));
	}
}
