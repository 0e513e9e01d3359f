/*
 * Command-line tool that copies rows from a source database into target tables over JDBC. main
 * reads connection settings from system properties, pairs each query argument with a target table
 * name, opens both connections and hands them to execute. execute runs each query, builds an
 * INSERT from the result's column labels and binds every value by its JDBC type in batches.
 * Character columns are re-encoded from src.encoding to tar.encoding on the way.
 */
package com.gardavio.common.tools.sql;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.sql.Types;
import java.util.Iterator;
import java.util.Properties;

import com.gardavio.common.tools.util.StreamHelper;

public class BatchCopy {
  /**
   * Both encodings default to the same charset, so text columns pass through unchanged unless the
   * two properties differ.
   */
  private static String srcEncoding = System.getProperty("src.encoding", 
    "ISO8859-1");
  private static String tarEncoding = System.getProperty("tar.encoding", 
    "ISO8859-1");

  private static String fileEncoding = System.getProperty("file.encoding", 
    "ISO8859-1");

  public static void main(String[] args)
    throws Exception
  {
    // Arguments must come in non-empty pairs; any other count exits with status -1 before a
    // connection is opened.
    if ((args.length == 0) || (args.length % 2 == 1)) {
      System.err.println("输入参数不对");
      System.exit(-1);
    }
    // 参数成对出现：查询语句在前，目标表名在后
    Properties params = new Properties();
    // The inner post-increment moves i to the table name, and the loop increment then steps past
    // it. For example, "select * from a" "b" stores b -> select * from a. A repeated table name
    // keeps only its last query.
    for (int i = 0; i < args.length; ++i)
    {
      String value = args[(i++)];
      params.setProperty(args[i], value);
    }
    Connection srcConnection = null;
    try
    {
      srcConnection = getConnection(
        System.getProperty("src.driver", ""), 
        System.getProperty("src.url"), 
        System.getProperty("src.user"), 
        System.getProperty("src.password"));
    }
    catch (Exception ex) {
      System.err.println("生成源数据连接失败." + ex.getMessage());
      throw ex;
    }
    Connection targetConnection = null;
    try
    {
      targetConnection = getConnection(
        System.getProperty("tar.driver", ""), 
        System.getProperty("tar.url"), 
        System.getProperty("tar.user"), 
        System.getProperty("tar.password"));
    }
    catch (Exception ex) {
      System.err.println("生成目标数据连接失败." + ex.getMessage());
      throw ex;
    }
    try {
      long startTime = System.currentTimeMillis();
      int[] recCounts = execute(srcConnection, targetConnection, 
        params);
      long elapsed = System.currentTimeMillis() - startTime;
      System.out.println("转换数据成功");
      // This array and execute's loop both come from the same unchanged key set, so each count
      // lines up with its table name by position.
      Object[] tableNames = params.keySet().toArray();
      for (int i = 0; i < recCounts.length; ++i) {
        System.out.println(new StringBuffer()
          .append("  ")
          .append(tableNames[i].toString())
          .append(": ")
          .append(recCounts[i]).toString());
      }

      System.out.println(new StringBuffer().append("花费时间(ms): ").append(elapsed).toString());
    } catch (Exception ex) {
      System.err.println("转换数据失败." + ex.getMessage());
      throw ex;
    } finally {
      srcConnection.close();
      targetConnection.close();
    }
  }

	public static int[] execute(Connection srcConnection, Connection targetConnection, Properties params)
			throws Exception {
		Statement statement = null;
		ResultSet rs = null;
		PreparedStatement preStat = null;
		try {
			statement = srcConnection.createStatement();
			int[] recCounts = new int[params.size()];
			int index = 0;
			for (Iterator it = params.keySet().iterator(); it.hasNext();) {
				String oName = (String) it.next();
				rs = statement.executeQuery(params.getProperty(oName));

				ResultSetMetaData meta = rs.getMetaData();

				String insertSQL = getInsertSQL(meta, oName);

				// Each table gets its own prepared insert, so the previous one is closed first.
				if (preStat != null)
					preStat.close();
				preStat = targetConnection.prepareStatement(insertSQL);
				int columnCount = meta.getColumnCount();

				int sqlType = 0;
				int InCount = 0;
				while (rs.next()) {
					InCount++;
					for (int i = 1; i <= columnCount; i++) {
						// The column's JDBC type picks a matching getter and setter pair. Any type
						// not listed aborts the whole copy.
						sqlType = meta.getColumnType(i);
						switch (sqlType) {
						case Types.BIGINT:
							preStat.setLong(i, rs.getLong(i));
							break;
						case Types.BIT:
						case Types.TINYINT:
						case Types.INTEGER:
						case Types.SMALLINT:
							preStat.setInt(i, rs
									.getInt(i));
							break;
						case Types.LONGVARCHAR:
						case Types.CHAR:
						case Types.VARCHAR:
							preStat.setString(i, toTargetEncode(rs
									.getString(i)));
							break;
						case Types.NUMERIC:
						case Types.DECIMAL:
						case Types.REAL:
							// Reading the value as a string and rebuilding a BigDecimal keeps the
							// exact digits rather than passing through a double.
							String number = rs.getString(i);
							preStat.setBigDecimal(i, number == null ? null : new BigDecimal(number));
							break;
						case Types.FLOAT:
							preStat.setFloat(i, rs.getFloat(i));
							break;
						case Types.DOUBLE:
							preStat.setDouble(i, rs.getDouble(i));
							break;
						case Types.TIME:
							preStat.setTime(i, rs.getTime(i));
							break;
						case Types.DATE:
							preStat.setDate(i, rs.getDate(i));
							break;
						case Types.TIMESTAMP:
							preStat.setTimestamp(i, rs.getTimestamp(i));
							break;
						case Types.LONGVARBINARY:
						case Types.VARBINARY:
						case Types.BINARY:
						case Types.BLOB:
						case Types.CLOB:
							// Binary and large-object columns are read fully into memory. A null
							// stream leaves the parameter to the wasNull check below.
							InputStream in = rs.getBinaryStream(i);
							if (in != null)
								preStat.setBytes(i, StreamHelper.streamToBytes(in));
							break;
						default:
							throw new Exception(
									"Unsupport sql type ["
											+ meta
													.getColumnTypeName(i)
											+ "]");
						}
						// Primitive getters return 0 for SQL NULL, so wasNull, checked right after
						// the read, replaces that value with a typed NULL.
						if (rs.wasNull())
							preStat.setNull(i, sqlType);
					}

					preStat.addBatch();
					// Sends a batch every 1000 rows and prints a dot as progress; the call after
					// the loop sends the rest.
					if (InCount % 1000 == 0) {
						preStat.executeBatch();
						System.out.print(".");
					}
				}

				preStat.executeBatch();
				recCounts[(index++)] = InCount;
			}
			return recCounts;
		} finally {
			if (rs != null)
				rs.close();

			if (statement != null)
				statement.close();

			if (preStat != null)
				preStat.close();
		}
	}

  private static String getInsertSQL(ResultSetMetaData meta, String tableName)
    throws Exception
  {
    StringBuffer sb = new StringBuffer();
    // Column labels become the target column names, so the query's aliases must match the target
    // table. For example, labels A and B give "insert into T(A,B) values(?,?)".
    sb.append("insert into ").append(tableName);
    String questionMark = "";
    String columnNames = "";
    for (int i = 1; i <= meta.getColumnCount(); ++i) {
      questionMark = new StringBuffer().append(questionMark).append("?").toString();
      columnNames = new StringBuffer().append(columnNames).append(meta.getColumnLabel(i)).toString();
      if (i < meta.getColumnCount()) {
        questionMark = new StringBuffer().append(questionMark).append(",").toString();
        columnNames = new StringBuffer().append(columnNames).append(",").toString();
      }
    }
    sb.append("(")
      .append(columnNames)
      .append(") values(")
      .append(questionMark)
      .append(")");
    return sb.toString();
  }

  private static String toTargetEncode(String src)
    throws UnsupportedEncodingException
  {
    if (src == null)
      return null;

    // Equal names skip the round trip. Otherwise the string is encoded with srcEncoding and those
    // bytes are reread as tarEncoding.
    if (srcEncoding.equals(tarEncoding)) {
      return src;
    }
    return new String(src.getBytes(srcEncoding), tarEncoding);
  }

  private static Connection getConnection(String driver, String url, String user, String password)
    throws Exception
  {
    // A non-empty driver class is instantiated and registered. An empty one relies on drivers
    // already known to DriverManager.
    if ((driver != null) && (!driver.equals(""))) {
      DriverManager.registerDriver((Driver)Class.forName(driver).newInstance());
    }

    // Without a src.user or tar.user property, only the URL is passed.
    if (user != null) {
      return DriverManager.getConnection(url, user, password);
    }
    return DriverManager.getConnection(url);
  }
}
