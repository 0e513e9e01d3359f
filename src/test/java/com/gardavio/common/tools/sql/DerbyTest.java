package com.gardavio.common.tools.sql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

import org.junit.After;
import org.junit.Before;

/**
 * A fresh in-memory Derby database for each test, with the Derby procedures the tests call.
 */
public abstract class DerbyTest {
	private static int count;

	protected Connection conn;

	@Before
	public void openDatabase() throws Exception {
		conn = DriverManager.getConnection("jdbc:derby:memory:" + getClass().getSimpleName() + (count++) + ";create=true");
	}

	@After
	public void closeDatabase() throws Exception {
		conn.close();
	}

	protected void exec(String... sql) throws SQLException {
		Statement st = conn.createStatement();
		for (String s : sql)
			st.executeUpdate(s);
		st.close();
	}

	/**
	 * Every row of the query as "c1,c2;".
	 */
	protected String rows(String sql) throws SQLException {
		StringBuffer sb = new StringBuffer();
		Statement st = conn.createStatement();
		ResultSet rs = st.executeQuery(sql);
		while (rs.next()) {
			for (int i = 1; i <= rs.getMetaData().getColumnCount(); i++)
				sb.append(i > 1 ? "," : "").append(rs.getString(i));
			sb.append(';');
		}
		st.close();
		return sb.toString();
	}

	/**
	 * Creates table log and procedure mark(tag), which logs the tag with the row count of table t.
	 */
	protected void createMark() throws SQLException {
		exec("create table log (tag varchar(20), n int)",
				"create procedure mark(tag varchar(20)) language java parameter style java modifies sql data external name '"
						+ DerbyTest.class.getName() + ".mark'");
	}

	public static void mark(String tag) throws SQLException {
		Connection c = DriverManager.getConnection("jdbc:default:connection");
		java.sql.PreparedStatement ps = c.prepareStatement("insert into log select cast(? as varchar(20)), count(*) from t");
		ps.setString(1, tag);
		ps.executeUpdate();
		ps.close();
	}

	public static void addLength(String s, int i, int[] out) {
		out[0] = s.length() + i;
	}
}
