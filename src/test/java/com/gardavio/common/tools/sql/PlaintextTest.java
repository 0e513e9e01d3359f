package com.gardavio.common.tools.sql;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Jobs 3 and 4: PlaintextMaker writes a table, PlaintextUpdater loads it back.
 */
public class PlaintextTest {
	private Connection conn;

	@Before
	public void open() throws Exception {
		conn = DriverManager.getConnection("jdbc:derby:memory:plaintext;create=true");
		Statement st = conn.createStatement();
		st.executeUpdate("create table a (id integer, name varchar(40), day date, data blob)");
		st.executeUpdate("create table b (id integer, name varchar(40), day date, data blob)");
		st.close();
	}

	@After
	public void close() throws Exception {
		Statement st = conn.createStatement();
		st.executeUpdate("drop table a");
		st.executeUpdate("drop table b");
		st.close();
		conn.close();
	}

	@Test
	public void makerOutputLoadsBackIntoSecondTable() throws Exception {
		PreparedStatement ps = conn.prepareStatement("insert into a values (?,?,?,?)");
		ps.setInt(1, 1);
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
		new PlaintextMaker().execute("b", st.executeQuery("select * from a order by id"), out);
		st.close();
		String text = out.toString();
		assertTrue(text, text.startsWith("0|b"));
		assertTrue(text, text.contains("1|ID|NAME|DAY|DATA"));
		assertTrue(text, text.contains("2|Integer|String|Date|Blob"));
		assertTrue(text, text.contains("3|1|x@7Cy@40z@0Aw|2020-01-02|AQID/w=="));
		assertTrue(text, text.contains("3|@00|@00|@00|@00"));
		assertTrue(text, text.trim().endsWith("4|b"));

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
			assertArrayEquals(ra.getBytes(4), rb.getBytes(4));
		}
		assertFalse(rb.next());
		st.close();
		st2.close();
	}
}
