/*
 * Creates Field objects from JDBC metadata or from type names and uses them to build and run
 * parameterized INSERTs. getFields maps column types, getField maps the type names of plaintext
 * headers, and matchFields enables the target fields whose names appear among source fields.
 * getPreparedSQL, insertReocord and insertRecords use only enabled fields and shift parameter
 * indexes past disabled ones. Fields hold values: insertRecords overwrites each field's value row
 * by row, so one Field array serves one insert at a time.
 */
package com.gardavio.common.tools.sql.field;

import com.gardavio.common.tools.util.log.Log;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.Collection;
import java.util.Iterator;

public class FieldHelper {

	public static Field[] getFields(ResultSetMetaData rsm) throws SQLException {
		int length = rsm.getColumnCount();
		Field[] field = new Field[length];
		for (int i = 0; i < length; i++) {
			int jdbctype = rsm.getColumnType(i + 1);

			// SMALLINT, TINYINT and BIT become IntegerField, CLOB becomes BlobField, and unlisted
			// types fall back to StringField.
			switch (jdbctype) {
			case Types.INTEGER:
				field[i] = new IntegerField();
				break;
			case Types.BIGINT:
				field[i] = new BigintField();
				break;
			case Types.DECIMAL:
				field[i] = new DecimalField();
				break;
			case Types.DOUBLE:
				field[i] = new DoubleField();
				break;
			case Types.NUMERIC:
				field[i] = new NumericField();
				break;
			case Types.REAL:
				field[i] = new RealField();
				break;
			case Types.FLOAT:
				field[i] = new FloatField();
				break;
			case Types.SMALLINT:
				field[i] = new IntegerField();
				break;
			case Types.TINYINT:
				field[i] = new IntegerField();
				break;
			case Types.BIT:
				field[i] = new IntegerField();
				break;
			case Types.CHAR:
			case Types.VARCHAR:
			case Types.OTHER:
				field[i] = new StringField();
				break;
			case Types.LONGVARCHAR:
				field[i] = new StringField();
				break;
			case Types.DATE:
				field[i] = new DateField();
				break;
			case Types.TIME:
				field[i] = new TimeField();
				break;
			case Types.TIMESTAMP:
				field[i] = new DateTimeField();
				break;
			case Types.BLOB:
			case Types.BINARY:
			case Types.CLOB:
			case Types.LONGVARBINARY:
			case Types.VARBINARY:
				field[i] = new BlobField();
				break;
			default:
				field[i] = new StringField();
				break;
			}
			field[i].setFieldName(rsm.getColumnName(i + 1));
		}
		return field;
	}

	/**
	 * Names match case-insensitively; an unknown name throws.
	 */
	public static Field getField(String t) throws Exception {
		if (t.equalsIgnoreCase("Integer"))
			return new IntegerField();
		else if (t.equalsIgnoreCase("Bigint"))
			return new BigintField();
		else if (t.equalsIgnoreCase("Float"))
			return new FloatField();
		else if (t.equalsIgnoreCase("Decimal"))
			return new DecimalField();
		else if (t.equalsIgnoreCase("Double"))
			return new DoubleField();
		else if (t.equalsIgnoreCase("Numeric"))
			return new NumericField();
		else if (t.equalsIgnoreCase("Real"))
			return new RealField();
		else if (t.equalsIgnoreCase("String"))
			return new StringField();
		else if (t.equalsIgnoreCase("DateTime"))
			return new DateTimeField();
		else if (t.equalsIgnoreCase("Date"))
			return new DateField();
		else if (t.equalsIgnoreCase("Time"))
			return new TimeField();
		else if (t.equalsIgnoreCase("Blob"))
			return new BlobField();
		else if (t.equalsIgnoreCase("BlobFile"))
			return new BlobFileField();
		else
			throw new Exception("未知的数据类型[" + t + "]");
	}

	public static Field[] getFields(Connection conn, String table) throws SQLException {
		Statement stmt = null;
		ResultSet rs = null;
		try {
			stmt = conn.createStatement();
			// "where 1=0" returns no rows, only metadata; the table name is placed directly into
			// the SQL text.
			rs = stmt.executeQuery("select * from " + table + " where 1=0");
			return getFields(rs.getMetaData());
		}
		finally {
			// Close errors are ignored so they cannot replace the result or the original
			// exception.
			try {
				if (rs != null)
					rs.close();
			}
			catch (Exception ex) {
			}
			try {
				if (stmt != null)
					stmt.close();
			}
			catch (Exception ex) {
			}
		}
	}

	/**
	 * 插入记录
	 *
	 * @param conn Connection
	 * @param table String
	 * @param field Field[]
	 * @throws Exception
	 */
	public static void insertReocord(Connection conn, String table, Field[] field) throws Exception {
		//组insert字段值
		int i = 0;
		String sql = null;
		try {
			PreparedStatement pstmt;
			if (field.length == 0)
				return;
			sql = FieldHelper.getPreparedSQL(table, field);
			pstmt = conn.prepareStatement(sql);
			try {
				int z = 0;
				for (i = 0; i < field.length; i++) {
					Field f = field[i];
					if (!f.isEnabled()) {
						z++;
						continue;
					}
					// z counts disabled fields so far; for [a, b disabled, c], a binds to 1 and c
					// to 2.
					f.setParameter(pstmt, i + 1 - z);
				}
				pstmt.executeUpdate();
			}
			finally {
				try {
					pstmt.close();
				}
				catch (SQLException ex3) {
				}
			}
		}
		catch (Exception ex) {
			throw new Exception("更新数据失败." + getSQLExceptionDescription(sql, field, ex));
		}
	}

	/**
	 * 批量插入记录
	 *
	 * @param conn Connection
	 * @param table String
	 * @param field Field[]
	 * @param d Collection
	 * @throws Exception
	 */
	public static void insertRecords(Connection conn, String table, Field[] field, Collection d) throws Exception {
		if (field.length == 0)
			return;
		String sql = null;
		PreparedStatement pstmt = null;

		try {
			sql = FieldHelper.getPreparedSQL(table, field);
			pstmt = conn.prepareStatement(sql);

			for (Iterator it = d.iterator(); it.hasNext(); ) {
				// Each element is an Object[] aligned with the full field array, disabled
				// positions included.
				Object[] tdata = (Object[]) it.next();
				int z = 0;
				for (int i = 0; i < field.length; i++) {
					Field f = field[i];
					if (!f.isEnabled()) {
						z++;
						continue;
					}
					if (tdata[i] == null) {
						f.setFieldValue(null);
					}
					else {
						// Each value goes through the field's setFieldValue and then setParameter,
						// so conversion follows the field's type.
						f.setFieldValue(tdata[i].toString());
					}
					f.setParameter(pstmt, i + 1 - z);
				}
				pstmt.addBatch();
			}
			// The whole collection is sent as one batch; committing is left to the connection.
			pstmt.executeBatch();
		}
		catch (Exception ex) {
			String msg = "更新数据失败. \n" + getSQLExceptionDescription(sql, field, ex);
			throw new Exception(msg);
		}
		finally {
			try {
				if (pstmt != null)
					pstmt.close();
			}
			catch (SQLException ex3) {
			}
		}
	}

	/**
	 * Error text is Log's message for ex plus the SQL and each enabled field's current value,
	 * which after a failed batch is the last row bound; only BlobField prints a placeholder.
	 */
	private static String getSQLExceptionDescription(String sql, Field[] field, Exception ex) {
		StringBuffer sb = new StringBuffer();
		sb.append("sql=").append(sql).append("\n");
		for (int i = 0; i < field.length; i++) {
			Field f = field[i];
			if (!f.isEnabled()) {
				continue;
			}
			sb.append(f.getFieldName());
			sb.append(": ");
			if (f instanceof BlobField) //不输出blob字段
				sb.append("Blob Data");
			else
				sb.append(f.getFieldValue());
			sb.append("\n");
		}
		return Log.getErrorMessage(ex) + sb.toString();
	}

	/**
	 * 匹配字段
	 *
	 * @param t 目标字段
	 * @param s 源字段
	 * @throws Exception
	 * @return int 成功匹配字段数
	 */
	public static int matchFields(Field[] t, Field[] s) throws Exception {
		// Disables every target, then enables each target whose name matches some source name
		// case-insensitively; source fields are not changed, and the count is of enabled targets.
		int i, j;
		//全部为失败
		for (i = 0; i < t.length; i++)
			t[i].setEnabled(false);
		int c = 0;
		//源查找目标字段
		for (i = 0; i < t.length; i++) {
			for (j = 0; j < s.length; j++) {
				if (t[i].getFieldName().equalsIgnoreCase(s[j].getFieldName())) {
					t[i].setEnabled(true);
					c++;
					break;
				}
			}
		}
		return c;
	}

	/**
	 * 返回有效字段数
	 *
	 * @param field Field[]
	 * @return int
	 */
	public static int getEnableFieldCount(Field[] field) {
		int r = 0;
		for (int i = 0; i < field.length; i++) {
			if (field[i].isEnabled())
				r++;
		}
		return r;
	}

	/**
	 * 取参数化的sql语句
	 * insert into a(f0,f1,f2) values(?,?,?)
	 * @param table
	 * @param field
	 * @return 参数化的insert语句
	 */
	public static String getPreparedSQL(String table, Field[] field) throws Exception {
		// Enabled fields f0, f1, f2 of table a give "insert into a(f0,f1,f2) values(?,?,?)"; order
		// matches the bind loops.
		StringBuffer field_sb = new StringBuffer();
		field_sb.append("insert into ").append(table).append("(");
		StringBuffer value_sb = new StringBuffer();
		value_sb.append(" values(");

		//组insert字段值
		boolean first = true;
		for (int i = 0; i < field.length; i++) {
			Field f = field[i];
			if (!f.isEnabled()) {
				continue;
			}
			if (!first) {
				field_sb.append(",");
				value_sb.append(",");
			}
			field_sb.append(f.getFieldName());
			value_sb.append("?");
			first = false;
		}
		field_sb.append(")").append(value_sb).append(")");

		return field_sb.toString();
	}

	/**
	 * Used by PlaintextUpdater to switch to one-row batches.
	 */
	public static boolean containBlobField(Field[] field) {
		for (int i = 0; i < field.length; i++) {
			Field f = field[i];
			if ( (f instanceof BlobField) || (f instanceof BlobFileField)) {
				return true;
			}
		}
		return false;
	}

}
