/*
 * Wraps JDBC for running updates, counts, procedure calls and line-separated scripts, and for
 * turning query results into Java collections, insert statements or a printed text table. The
 * static methods take a Connection and do the work, and the instance methods hold one Connection
 * and forward to them under the instance lock. Most static methods open their own Statement, log
 * the SQL through debugSQL or debugPreparedSQL, and close the statement and result set in a
 * finally block, leaving the connection open for the caller. Prepared variants bind their values
 * through setPrepareStatement. Most failures are rethrown as JSQLException carrying the SQL text.
 */
package com.gardavio.common.tools.sql;

import com.gardavio.common.tools.conv.Coded;
import com.gardavio.common.tools.conv.FileConvert;
import com.gardavio.common.tools.util.Formatter;
import com.gardavio.common.tools.util.StreamHelper;
import com.gardavio.common.tools.util.StringUtil;
import com.gardavio.common.tools.util.log.Log;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.math.BigDecimal;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * An instance is bound to one connection supplied at construction, and nothing in this class opens
 * that connection.
 */
public class SQLHelper
{
    /**
     * This is the connection every instance method forwards to, and the instance methods never
     * close it because the static forms are called with a null connection for close.
     */
    private Connection conn;

    /**
     * Stores the connection as given, so its transaction mode and its closing stay with the
     * caller.
     */
    public SQLHelper(Connection conn)
    {
        this.conn = conn;
    }

    /**
     * The instance methods are synchronized on this helper, so threads sharing one instance run
     * their statements on the connection one at a time; the static forms take no lock.
     */
    public synchronized void executeSQL(String sql) throws SQLException
    {
        SQLHelper.executeSQL(this.conn, sql);
    }

    public synchronized int executeCount(String sql) throws SQLException
    {
        return SQLHelper.executeCount(this.conn, sql);
    }

    public synchronized void executeProc(String procName) throws SQLException
    {
        SQLHelper.executeProc(this.conn, procName);
    }

    /**
     * Forwards to the static form, but the update count it returns is dropped here.
     */
    public synchronized void executePreparedSQL(String sql, Object[] params)
            throws SQLException
    {
        SQLHelper.executePreparedSQL(this.conn, sql, params);
    }

    public synchronized int executePreparedCount(String sql, Object[] params)
            throws SQLException
    {
        return SQLHelper.executePreparedCount(this.conn, sql, params);
    }

    public static void debugSQL(String sql)
    {
        Log.debug("SQL",sql);
    }

    public static void debugPreparedSQL(String sql, Object[] params)
    {
    	
        // The log text is built only at level LEVEL_DEBUG or higher. For example "update t set
        // a=? where b=?" with [1,"x"] logs "update t set a=? where b=?  [1 , x]". A null params
        // array logs the SQL alone.
        if(Log.getLevel()>=Log.LEVEL_DEBUG){
            StringBuffer buf = new StringBuffer(sql);
            if (null != params)
            {
                buf.append("  [");
                for (int i = 0; i < params.length; i++)
                {
                    buf.append(params[i]);
                    if (i != params.length - 1)
                        buf.append(" , ");
                }
                buf.append("]");
            }
            Log.debug("PreparedSQL",buf.toString());
        }
    }

    /**
     * Runs one non-query statement and returns the driver's update count. Null or blank SQL is
     * rejected before any statement is created. A driver SQLException is rethrown as JSQLException
     * with the SQL text, so callers can see which statement failed.
     */
    public static int executeSQL(Connection conn, String sql) throws SQLException
    {

        if (null == sql || sql.trim().equals(""))
            throw new JSQLException("Execute SQL fail,SQL not found.");
        Statement stmt = null;
        try
        {
            // The statement is closed in finally even when executeUpdate throws, and the
            // connection is passed as null so it stays open.
            stmt = conn.createStatement();
            debugSQL(sql);
            return stmt.executeUpdate(sql);
        }
        catch (SQLException e)
        {
            throw new JSQLException(sql, e.getMessage());
        }
        finally
        {
            close(null, stmt, null);
        }
    }

    /**
     * Works like executeSQL but binds params by position through setPrepareStatement. The catch
     * takes any Exception, so a value of an unsupported class or a BigDecimal with too large a
     * scale also surfaces as JSQLException with the SQL text.
     */
    public static int executePreparedSQL(Connection conn, String sql,
            Object[] params) throws SQLException
    {
        if (null == sql || sql.trim().equals(""))
            throw new JSQLException("Execute SQL fail,SQL not found.");
        PreparedStatement stmt = null;
        try
        {
            stmt = conn.prepareStatement(sql);
            // Values are bound before the debug log is written, so a binding failure is thrown
            // without the SQL having been logged.
            setPrepareStatement(stmt, params);
            debugPreparedSQL(sql, params);
            return stmt.executeUpdate();
        }
        catch (Exception e)
        {
            throw new JSQLException(sql, e.getMessage());
        }
        finally
        {
            close(null, stmt, null);
        }
    }

    /**
     * Returns the int in the first column of the first row, which suits queries such as select
     * count(*); an empty result gives 0. For example, select count(*) from t over 42 rows returns
     * 42.
     */
    public static int executeCount(Connection conn, String sql)
            throws SQLException
    {
        if (null == sql || sql.trim().equals(""))
            throw new JSQLException("Execute SQL fail,SQL not found.");
        int count = -1;
        debugSQL(sql);
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = conn.createStatement();

            rs = stmt.executeQuery(sql);
            // Under JDBC, rs.getInt returns 0 for SQL NULL, so a NULL first value and an empty
            // result both yield 0.
            if (rs.next())
                count = rs.getInt(1);
            else
                count = 0;
            return count;
        }
        catch (SQLException e)
        {
            throw new JSQLException(sql, e.getMessage());
        }
        finally
        {
            close(null, stmt, rs);
        }
    }

    /**
     * This is the prepared form of executeCount; unlike executePreparedSQL it logs before binding,
     * and it wraps the whole exception rather than only its message.
     */
    public static int executePreparedCount(Connection conn, String sql,
            Object[] params) throws SQLException
    {
        if (null == sql || sql.trim().equals(""))
            throw new JSQLException("Execute SQL fail,SQL not found.");
        int count = -1;
        debugPreparedSQL(sql, params);

        PreparedStatement stmt = null;
        ResultSet rs = null;
        try
        {
            stmt = conn.prepareStatement(sql);
            setPrepareStatement(stmt, params);

            rs = stmt.executeQuery();
            if (rs.next())
                count = rs.getInt(1);
            else
                count = 0;
            return count;
        }
        catch (Exception e)
        {
            throw new JSQLException(sql, e);
        }
        finally
        {
            close(null, stmt, rs);
        }
    }

    /**
     * Wraps the name in the JDBC call escape, so p_clean becomes {call p_clean }. Any argument
     * list the caller writes after the name is passed through as is. The call runs as an update on
     * a plain Statement and returns its update count.
     */
    public static int executeProc(Connection conn, String procName)
            throws SQLException
    {
        if (null == procName || procName.trim().equals(""))
            throw new JSQLException("Execute SQL fail,SQL not found.");
        String sql = "{call " + procName + " }";
        debugSQL(sql);
        Statement stmt = null;
        try
        {
            stmt = conn.createStatement();
            return stmt.executeUpdate(sql);
        }
        catch (SQLException e)
        {
            throw new JSQLException(sql, e.getMessage());
        }
        finally
        {
            close(null, stmt, null);
        }
    }

    /**
     * Casts each element of sqls to String and runs it as its own update on one shared Statement.
     * The first failure stops the loop and propagates unwrapped. Earlier statements are not undone
     * here, so whether they persist depends on the connection's transaction mode.
     */
    public static void executeBatch(Connection conn, Collection sqls)
            throws SQLException
    {
        // The statement is created before the try, so if creation fails there is no statement to
        // close.
        Statement statement = conn.createStatement();

        try
        {
            Iterator it = sqls.iterator();
            while (it.hasNext())
            {
                String sql = (String) it.next();
                debugSQL(sql);
                statement.executeUpdate(sql);
            }
        }
        finally
        {
            statement.close();
        }
    }
    
    /**
     * Encodes the script with Coded.encoding, the same charset the stream form decodes with, so
     * the text reaches the reader unchanged; the bytes are then split on go lines as the
     * InputStream form describes.
     */
    public static void executeBatch(Connection conn, String sqls) throws SQLException
    {
    	java.io.InputStream is = new ByteArrayInputStream(sqls.getBytes(java.nio.charset.Charset.forName(Coded.encoding)));
    	try
    	{
    		executeBatch(conn,is);
    	}
    	finally
    	{
    		if(is!=null)try
			{
				is.close();
			} catch (IOException e)
			{
				Log.error("BatchSQL","Close inputstream error."+e.getMessage());
			}
    	}
    }
    
    /**
     * Stops at the first failing statement.
     */
    public static void executeBatch(Connection conn,InputStream is) throws SQLException
    {
    	executeBatch(conn,is,false);
    }
    
    /**
     * Reads the script line by line and treats a line holding only go, in any case and optionally
     * followed by a -- comment, as a separator. The text gathered since the last separator is
     * trimmed and, if it is not empty, run as one update. With ignoreError true a failing chunk is
     * logged and the script continues; otherwise the failure ends the run.
     */
    public static void executeBatch(Connection conn,InputStream is,boolean ignoreError) throws SQLException
    {
    	BufferedReader br = null;  
    	Statement statement = null;
    	// Holds the lines of the current chunk; its content is appended to the final error
    	// message, so that message shows the chunk being gathered or run when the failure
    	// happened.
    	StringBuffer buf = new StringBuffer();
        try
        {
            // The stream is decoded with Coded.encoding; an unsupported charset name throws here
            // and is rewrapped by the outer catch.
            br = new BufferedReader(new InputStreamReader(is,Coded.encoding));
            statement = conn.createStatement();
            String line= null;
            while((line=br.readLine())!=null)
            {
            	// The lowercased line must be whitespace, then go, then whitespace, then either
            	// nothing or two or more dashes with any text. For example, GO and "  go -- next"
            	// match, while go; and gone and select 1 go do not and are kept as script text.
            	if(line.toLowerCase().matches("[\\s]*go[\\s]*(|--+.*)"))
            	{
            		String sql = buf.toString().trim();
            		if(!sql.equals(""))
            		{
	            		try
	            		{
		            		debugSQL(sql);
		                	statement.executeUpdate(sql);
	            		}
	                	catch (SQLException e) 
	                	{
	                		// With ignoreError, the driver message and the failing chunk go to the
	                		// error log under BatchSQL and reading continues with the next line.
	                		if(ignoreError)
	                		{
	                			Log.error("BatchSQL",e.getMessage()+StringUtil.NEW_LINE+sql);
	                		}
	                		else
	                		{
	                			throw e;
	                		}
						}
            		}
            		// The buffer is cleared even when the chunk was blank or failed under
            		// ignoreError, so the next chunk starts empty.
            		buf.delete(0,buf.length());
            	}
            	else
            	{
            		// Line breaks are added back with StringUtil.NEW_LINE because readLine drops
            		// them; without them, a -- comment at the end of one line would swallow the
            		// line after it.
            		buf.append(line);
            		buf.append(StringUtil.NEW_LINE);
            	}
            }
            // Runs the text after the last separator, or the whole script if it has no separator.
            // A script that ends in go leaves an empty buffer, so nothing more runs.
            String sql = buf.toString().trim();
        	if(!sql.equals(""))
        	{
        		try
        		{
                	debugSQL(sql);
                	statement.executeUpdate(sql);
        		}
        		catch (SQLException e) 
            	{
        			if(ignoreError)
            		{
            			Log.error("BatchSQL",e.getMessage()+StringUtil.NEW_LINE+buf.toString());
            		}
            		else
            		{
            			throw e;
            		}
				}
        	}
        }
        catch(Exception ex)
        {
       	  // Every failure is rewrapped here as a new SQLException whose message holds the cause's
       	  // message and the current chunk text, including a SQLException rethrown from a chunk and
       	  // an unsupported encoding.
       	  throw new SQLException("批量SQL执行失败: "+ex.getMessage()+StringUtil.NEW_LINE+buf.toString());
        }
        finally
        {
        	// Only the statement is closed here, so the caller's stream and connection stay open.
        	if(statement!=null)
        	{
        		statement.close();
        	}
        }
    }

    /**
     * Binds params[i] to placeholder i + 1 and picks the setter from the value's runtime class.
     * The params array must not be null, and its length sets how many placeholders are bound.
     * Branch order matters: java.sql.Date, Time and Timestamp are tested before java.util.Date,
     * which they extend, so each keeps its own setter instead of falling into the generic
     * timestamp branch.
     */
    public static void setPrepareStatement(PreparedStatement statement,
            Object[] params) throws SQLException
    {
        for (int i = 0; i < params.length; i++)
        {
            Object obj = params[i];
            if (null == obj)
            {      
                // Any null is bound through setString, whatever the target column's type.
                statement.setString(i + 1,null);
                continue;
            }
            if (obj instanceof String)
            {
                statement.setString(i + 1, (String) obj);
            }
            else if (obj instanceof Integer)
            {
                statement.setInt(i + 1, ((Integer) obj).intValue());
            }
            else if (obj instanceof Long)
            {
                statement.setLong(i + 1, ((Long) obj).longValue());
            }
            else if (obj instanceof Float)
            {
                statement.setFloat(i + 1, ((Float) obj).floatValue());
            }
            else if (obj instanceof Double)
            {
                statement.setDouble(i + 1, ((Double) obj).doubleValue());
            }
            else if (obj instanceof Short)
            {
                statement.setShort(i + 1, ((Short) obj).shortValue());
            }
            else if (obj instanceof BigDecimal)
            {
                BigDecimal bigDecimal = (BigDecimal) obj;
                // A BigDecimal with more than 15 digits after the point is rejected. For example,
                // 0.1234567890123456 has scale 16 and throws, while 1.50 has scale 2 and is bound.
                if(bigDecimal.scale()>15)
                	throw new JSQLException("persistence.helper.InvaidBigDecimal");
                statement.setBigDecimal(i + 1, bigDecimal);
            }
            else if(obj instanceof Date)
            {
            	statement.setDate(i+1,(Date)obj);
            }
            else if(obj instanceof Time)
            {
            	statement.setTime(i+1,(Time)obj);
            }
            else if (obj instanceof Timestamp)
            {
                statement.setTimestamp(i + 1, (Timestamp) obj);
            }           
            else if(obj instanceof java.util.Date)
            {
            	// Any other java.util.Date, and any Calendar below, is bound as a Timestamp built
            	// from its epoch milliseconds, so the time of day is kept.
            	statement.setTimestamp(i+1,new Timestamp(((java.util.Date)obj).getTime()));
            }
            else if (obj instanceof Calendar)
            {
                Calendar calendar = (Calendar) obj;
                statement.setTimestamp(i + 1, new Timestamp(calendar.getTime()
                        .getTime()));
            }
            else if(obj instanceof byte[])
            {
            	statement.setBytes(i+1,(byte[])obj);
            }
            else if(obj instanceof InputStream)
            {
            	try
				{
					// The stream is read to its end and bound as bytes.
					statement.setBytes(i+1,StreamHelper.streamToBytes((InputStream)obj));
				} catch (IOException e)
				{
					throw new JSQLException("");
				}
            }
            else if(obj instanceof java.io.File)
            {
            	// Reads the whole file into memory and passes its length, cast to int, as the
            	// stream length. The in-memory stream is closed in finally, and an error while
            	// closing it is ignored.
            	File f = (File)obj;  
            	InputStream inStream = null; 
            	try
				{
	            	inStream = new ByteArrayInputStream(FileConvert.fileToBytes(f));                 
	            	statement.setBinaryStream(i+1,inStream,(int)f.length());   	
				} catch(SQLException ex)
				{
					throw ex;
				} catch (IOException e)
				{
					throw new JSQLException(e);
				} finally 
				{
					if(inStream!=null)
					{
						try
						{
							inStream.close();
						} catch (IOException e)
						{
							
						}
					}
				}
            	
            }
            else
            {
                //抛出异常
                throw new JSQLException("Execute SQL fail, unsupport object type["+obj.getClass().getName()+"]");
            }
        }
    }

    /**
     * 生成新增SQL
     */
    public static String genInsertSQL(Connection conn, String sql,
            String table) throws Exception
    {
        // Runs sql and turns each row into one insert into table statement per line, listing the
        // result's column labels and writing each value as an SQL literal chosen by column type.
        // For example, a row with id 1 and name O'Hara, with table t, gives insert into t(id,name)
        // values(1,'O''Hara'). A column type with no case below aborts the whole export.
        Statement stmt = null;
        ResultSet rs = null;
        try
        {
            StringBuffer fileContent = new StringBuffer("");
            StringBuffer insertSQL = new StringBuffer("insert into ");
            insertSQL.append(table);
            String columnValue = "";
            String columnName = "";

            stmt = conn.createStatement();
            rs = stmt.executeQuery(sql);

            ResultSetMetaData meta = rs.getMetaData();

            // 获取列名
            for (int i = 1; i <= meta.getColumnCount(); i++)
            {
                // Labels are joined with commas and no spaces; this is done once and reused for
                // every row.
                columnName += meta.getColumnLabel(i);
                if (i < meta.getColumnCount())
                    columnName += ",";
            }

            // 获取记录值
            while (rs.next())
            {
                for (int i = 1; i <= meta.getColumnCount(); i++)
                {
                    // 不同类型输出
                    switch (meta.getColumnType(i))
                    {
                    case Types.LONGVARCHAR:
                    case Types.CHAR:
                    case Types.VARCHAR:
                        // String values are trimmed, their quotes doubled and wrapped in single
                        // quotes; SQL NULL is written as null.
                        String text = rs.getString(i);
                        columnValue += text == null ? "null" : "'" + text.trim().replace("'", "''") + "'";
                        break;
                    case Types.BIT:
                    case Types.TINYINT:
                    case Types.BIGINT:
                    case Types.INTEGER:
                    case Types.SMALLINT:
                        // getObject is checked first because getLong returns 0 for SQL NULL, and
                        // the check keeps NULL as the literal null rather than 0.
                        columnValue += rs.getObject(i) == null ? "null" : String.valueOf(rs.getLong(i));
                        break;
                    case Types.FLOAT:
                        columnValue += rs.getObject(i) == null ? "null" : String.valueOf(rs.getFloat(i));
                        break;
                    case Types.NUMERIC:
                    case Types.DECIMAL:
                        // getString is appended without quotes; a NULL concatenates as the text
                        // null, so it also becomes an SQL null.
                        columnValue += rs.getString(i);
                        break;
                    case Types.REAL:
                        columnValue += rs.getString(i);
                        break;
                    case Types.DOUBLE:
                        columnValue += rs.getObject(i) == null ? "null" : String.valueOf(rs.getDouble(i));
                        break;
                    case Types.DATE:
                        columnValue += rs.getDate(i) == null ? "null" : "'"
                                + Formatter.format(rs.getDate(i),
                                        "yyyy-MM-dd HH:mm:ss") + "'";
                        break;
                    case Types.TIME:
                        columnValue += rs.getTime(i) == null ? "null" : "'"
                                + Formatter.format(rs.getTime(i), "HH:mm:ss")
                                + "'";
                        break;
                    case Types.TIMESTAMP:
                        columnValue += rs.getTimestamp(i) == null ? "null" : "'"
                                + Formatter.format(rs.getTimestamp(i),
                                        "yyyy-MM-dd HH:mm:ss") + "'";
                        break;
                    case Types.LONGVARBINARY:
                    case Types.VARBINARY:
                    case Types.BINARY:
                    case Types.BLOB:
                    case Types.CLOB:
                        // Binary and large-object columns are not exported, and each one becomes
                        // the empty literal ''.
                        columnValue += "''";
                        break;
                    default:
                        throw new Exception("Unsupport sql type ["
                                + meta.getColumnTypeName(i) + "]");
                    }
                    if (i < meta.getColumnCount())
                        columnValue += ",";
                }
                fileContent.append(insertSQL.toString()).append("(")
                        .append(columnName).append(") values(").append(
                                columnValue).append(")").append(StringUtil.NEW_LINE);
                // columnValue is reset for each row, while columnName and insertSQL carry over
                // unchanged.
                columnValue = "";
            }
            return fileContent.toString();
        }
        finally
        {
            if (null != rs)
                rs.close();
            if (null != stmt)
                stmt.close();
        }
    }

    /**
     * Prints rs to out as a fixed-width text table: a header of labels, a dash rule as wide as the
     * sum of the column widths, then one line per row; it returns the number of rows printed. A
     * null encode falls back to Coded.encoding, non-null values pass through Coded.getEncode with
     * it, and NULLs print as empty. The result set is read to its end but not closed here.
     */
    public static int listRs(ResultSet rs, PrintStream out, String encode)
            throws SQLException
    {
        if (null == encode)
            encode = Coded.encoding;
        ResultSetMetaData meta = rs.getMetaData();
        int totalWidth = 0;
        ArrayList meta_col = new ArrayList();

        StringBuffer buf = new StringBuffer();
        for (int i = 1; i <= meta.getColumnCount(); i++)
        {
            String colName = meta.getColumnLabel(i);
            MetaColumn mc = new MetaColumn();
            mc.setLabel(colName);
            mc.setDisplaySize(meta.getColumnDisplaySize(i));
            meta_col.add(mc);

            buf.append(colName);
            // Header padding uses MetaColumn's width and label length, and the dash rule below
            // sums those same widths.
            int width = mc.getWidth();
            totalWidth += width;
            for (int j = 0; j < width - mc.getLabelLength(); j++)
                buf.append(" ");
        }
        out.println(buf.toString());
        buf.delete(0, buf.length());
        for (int i = 0; i < totalWidth; i++)
        {
            buf.append("-");
        }
        out.println(buf.toString());

        int cnt = 0;
        buf.delete(0, buf.length());
        while (rs.next())
        {
            cnt++;
            int j = 1;
            Iterator it_col = meta_col.iterator();
            while (it_col.hasNext())
            {
                MetaColumn mc = (MetaColumn) it_col.next();
                String value = rs.getString(j++);
                if (value != null)
                    value = Coded.getEncode(value, encode);
                else
                    value = "";
                buf.append(value);
                // Padding counts the value's bytes in the platform default charset, so a
                // multi-byte character takes more than one column position, and a value wider than
                // its column gets no padding.
                int vl = value.getBytes().length;
                int width = Math.max(mc.getLabelLength(), mc.getDisplaySize());
                for (int i = 0; i < width - vl; i++)
                    buf.append(" ");
            }
            buf.append(StringUtil.NEW_LINE);
            // Once more than 100 rows have been read, the buffer is printed and cleared after
            // every row; before that, rows build up and the final print flushes them.
            if (cnt > 100)
            {
                out.print(buf.toString());
                buf.delete(0, buf.length());
            }
        }
        out.print(buf.toString());
        return cnt;
    }

    /**
     * Closes the result set, then the statement, then the connection, each in its own try so that
     * a null or a failure at one step does not skip the rest; SQLExceptions are swallowed. Every
     * call in this class passes null for the connection, which leaves it to its owner.
     */
    public static void close(Connection conn, Statement stmt, ResultSet rs)
    {
        try
        {
            if (rs != null)
                rs.close();
        }
        catch (SQLException e)
        {
        }
        try
        {
            if (stmt != null)
                stmt.close();
        }
        catch (SQLException e)
        {
        }
        try
        {
            if (conn != null)
                conn.close();
        }
        catch (SQLException e)
        {
        }
    }

    /**
	 *多条记录查询,其结果集不在题头输出.
	 *查询的结果存入多条记录的Vector向量中.每一条记录为一个Hashtable,字段名为key值.
	 */
    public static java.util.Vector multiRowSelect(Connection conn, String sql)
    	throws JSQLException
    {
		// Each row becomes a Hashtable keyed by getColumnName, so when two columns share a name
		// only the later value is kept. Hashtable takes no null values, so for the text, numeric,
		// boolean and date-time types a NULL is replaced before the put.
		Statement stmt = null;
    	ResultSet rs = null;
    	Vector colList = new Vector();
		try
		{
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			debugSQL(sql);

	   		ResultSetMetaData meta = rs.getMetaData();
	    	int colCount = meta.getColumnCount();
    	 	while (rs.next())
    	 	{
    	 		Hashtable row = new Hashtable();
    	 		for (int i=0;i<colCount;i++)
    	 		{
    	 			if ((meta.getColumnType(i + 1) == Types.CHAR)
    	 			||(meta.getColumnType(i + 1) == Types.NVARCHAR)
    	 			||(meta.getColumnType(i + 1) == Types.LONGVARCHAR)
    	 			||(meta.getColumnType(i + 1) == Types.VARCHAR))
    	 	        {
    		  			String strValue = rs.getString(i + 1);
    		  			if (strValue == null)
    		  				strValue = "";
    		  			row.put(meta.getColumnName(i + 1),strValue);
    				}
    	 			else if ((meta.getColumnType(i + 1) == Types.INTEGER)
    	 				||(meta.getColumnType(i + 1) == Types.SMALLINT)
    	 				||(meta.getColumnType(i + 1) == Types.BIT)
    	 				||(meta.getColumnType(i + 1) == Types.TINYINT)
    	 				||(meta.getColumnType(i + 1) == Types.BIGINT))
    	 			{
     	  				int intValue = rs.getInt(i + 1);
    	  				row.put(meta.getColumnName(i + 1),new Integer(intValue));
    				}
     	  			else if ((meta.getColumnType(i + 1) == Types.NUMERIC)
     	  				||(meta.getColumnType(i + 1) == Types.DOUBLE)
     	  				||(meta.getColumnType(i + 1) == Types.DECIMAL))
    				{
     	  				double dValue = rs.getDouble(i + 1);
    	  				row.put(meta.getColumnName(i + 1),new Double(dValue));
    				}
     	  	        else if (meta.getColumnType(i + 1) == Types.FLOAT)
    				{
     	  				float fValue = rs.getFloat(i + 1);
    	  				row.put(meta.getColumnName(i + 1),new Float(fValue));
            	 	}
     				else if (meta.getColumnType(i + 1) == Types.BOOLEAN)
    				{
     					boolean bValue = rs.getBoolean(i + 1);
    	  				row.put(meta.getColumnName(i + 1),new Boolean(bValue));
               	 	}
     				else if (meta.getColumnType(i + 1) == Types.DATE)
    				{
     					java.util.Date dateValue=rs.getDate(i + 1);
     					// A NULL date is replaced by 1900-01-01 00:00:00, parsed through
     					// Formatter, so callers see that value rather than a missing key; TIME and
     					// TIMESTAMP below do the same.
     					if (dateValue==null)
     						dateValue=Formatter.parseDate("1900-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
    	  				row.put(meta.getColumnName(i + 1),dateValue);
               	 	}
     				else if (meta.getColumnType(i + 1) == Types.TIME)
    				{
    					java.util.Date timeValue=rs.getTime(i + 1);
     					if (timeValue==null)
     						timeValue=Formatter.parseDate("1900-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
     	  				row.put(meta.getColumnName(i + 1),timeValue);
               	 	}
     	 			else if (meta.getColumnType(i + 1) == Types.TIMESTAMP)
    				{
     					java.util.Date timestampValue=rs.getTimestamp(i + 1);
     					if (timestampValue==null)
     						timestampValue=Formatter.parseDate("1900-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
    	  				row.put(meta.getColumnName(i + 1),timestampValue);
               	 	}
    				else if (meta.getColumnType(i + 1)==Types.BLOB)
    				{
     					Blob blob=rs.getBlob(i+1);
     					row.put(meta.getColumnName(i + 1),blob);
    				}
    				else if ((meta.getColumnType(i + 1)==Types.LONGVARBINARY)
    						||(meta.getColumnType(i + 1)==Types.VARBINARY)
    						||(meta.getColumnType(i + 1)==Types.BINARY))
    				{
    					// A binary column is copied fully into memory and stored as a
    					// ByteArrayInputStream, which stays readable after the result set is
    					// closed in finally.
    					InputStream in=rs.getBinaryStream(i+1);
    					byte[] bytes=StreamHelper.streamToBytes(in);
    					ByteArrayInputStream bais=new ByteArrayInputStream(bytes);
    					row.put(meta.getColumnName(i + 1),bais);
    				}
    				else
    					throw new JSQLException("Execute SQL fail, unkonwed column type["+meta.getColumnTypeName(i+1)+"]");
       	 		}
    	 	    colList.add(row);
    	 	}
    	}
		catch (Exception e)
		{
			// Any failure, including an unknown column type, discards the rows gathered so far and
			// surfaces as JSQLException with the SQL.
			throw new JSQLException(sql, e);
		}
		finally
		{
			close(null, stmt, rs);
		}
		return colList;
	}

    /**
     * Runs sql only to read its metadata, and no rows are fetched. Each column yields a Hashtable
     * with name, length (its display size, boxed as an Integer) and type, where type is one of
     * string, int, number, bool or date. Binary and BLOB columns are reported as string, and FLOAT
     * is reported as number, while the row readers keep FLOAT values as Float.
     */
    public static Vector getSQLMeta(Connection conn, String sql) throws JSQLException
    {
    	Statement stmt = null;
    	ResultSet rs = null;
    	Vector colList = new Vector();
		try
		{
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			debugSQL(sql);
	
	   		ResultSetMetaData meta = rs.getMetaData();
	    	int colCount = meta.getColumnCount();
	    	for (int i=0;i<colCount;i++)
	    	{																
	    		Hashtable colMeta = new Hashtable();
	    		colMeta.put("name", meta.getColumnName(i +1));
	    		colMeta.put("length", meta.getColumnDisplaySize(i +1));
	    	
	    		if ((meta.getColumnType(i + 1) == Types.CHAR)
	    			||(meta.getColumnType(i + 1) == Types.NVARCHAR)
	    			||(meta.getColumnType(i + 1) == Types.LONGVARCHAR)
	    			||(meta.getColumnType(i + 1) == Types.VARCHAR)
	    			||(meta.getColumnType(i + 1)==Types.BLOB)
					||(meta.getColumnType(i + 1)==Types.LONGVARBINARY)
					||(meta.getColumnType(i + 1)==Types.VARBINARY)
	    			||(meta.getColumnType(i + 1)==Types.BINARY))
	        	{
	    			colMeta.put("type", "string");
	    		}
	    		else if ((meta.getColumnType(i + 1) == Types.INTEGER)
	    			||(meta.getColumnType(i + 1) == Types.SMALLINT)
	    			||(meta.getColumnType(i + 1) == Types.BIT)
	    			||(meta.getColumnType(i + 1) == Types.TINYINT)
	    			||(meta.getColumnType(i + 1) == Types.BIGINT))
	    		{
	    			colMeta.put("type", "int");
	    		}
	     	  	else if ((meta.getColumnType(i + 1) == Types.NUMERIC)
	     	  		||(meta.getColumnType(i + 1) == Types.DOUBLE)
	     	  		||(meta.getColumnType(i + 1) == Types.DECIMAL)
	     	  		||(meta.getColumnType(i + 1) == Types.FLOAT))
	    		{
	    			colMeta.put("type", "number");
	    		}
				else if (meta.getColumnType(i + 1) == Types.BOOLEAN)
				{
	    			colMeta.put("type", "bool");
	       	 	}
				else if ((meta.getColumnType(i + 1) == Types.DATE)||
						(meta.getColumnType(i + 1) == Types.TIME)||
						(meta.getColumnType(i + 1) == Types.TIMESTAMP))
	    		{
	    			colMeta.put("type", "date");
	       	 	}				
				else
					throw new JSQLException("Execute SQL fail, unkonwed column type["+meta.getColumnTypeName(i+1)+"]");
	    		
	    	    colList.add(colMeta);
	    	}
		}
 		catch (Exception e)
		{
			throw new JSQLException(sql, e);
		}
		finally
		{
			close(null, stmt, rs);
		}
		return colList;
	}
    /**
     * 获取表结构
     */
    public static Vector getTableMeta(Connection conn, String tableName) throws JSQLException
    {
    	// The table name is placed after select * from exactly as given, so a schema prefix such
    	// as s.t passes through.
    	return getSQLMeta(conn,"select * from " + tableName);
    }

    /**
	 *多条记录查询，一个列
	 *查询的结果存入List中
	 */
    public static List multiRowListSelect(Connection conn,String strSQL) 
    		throws com.gardavio.common.tools.sql.JSQLException
    	{
			// Reads only column 1 of each row and appends it to the list, with the same type
			// mapping and NULL replacements as multiRowSelect; any further columns are ignored,
			// and the column type is looked up again for every row.
			Statement stmt = null;
    		ResultSet rs = null;
    		java.util.ArrayList colList = new java.util.ArrayList();
			try
			{
				stmt = conn.createStatement();
				rs=stmt.executeQuery(strSQL);
	debugSQL(strSQL);
	    
	    		ResultSetMetaData meta=rs.getMetaData();
	    
    	 		while (rs.next())
    	 		{
    	 			if ((meta.getColumnType(1) == Types.CHAR)
    	 			||(meta.getColumnType(1) == Types.NVARCHAR)
    	 			||(meta.getColumnType(1) == Types.LONGVARCHAR)
    	 			||(meta.getColumnType(1) == Types.VARCHAR))
    	 	        {
    		  			String strValue = rs.getString(1);
    		  			if (strValue == null)
    		  				strValue = "";
    		  			colList.add(strValue);
    				}
    	 			else if ((meta.getColumnType(1) == Types.INTEGER)
    	 				||(meta.getColumnType(1) == Types.SMALLINT)
    	 				||(meta.getColumnType(1) == Types.BIT)
    	 				||(meta.getColumnType(1) == Types.TINYINT)
    	 				||(meta.getColumnType(1) == Types.BIGINT))
    	 			{
     	  				int intValue = rs.getInt(1);
    	  				colList.add(new Integer(intValue));
    				}
     	  			else if ((meta.getColumnType(1) == Types.NUMERIC)
     	  				||(meta.getColumnType(1) == Types.DOUBLE)
     	  				||(meta.getColumnType(1) == Types.DECIMAL))
    				{
     	  				double dValue = rs.getDouble(1);
    	  				colList.add(new Double(dValue));
    				}
     	  	        else if (meta.getColumnType(1) == Types.FLOAT)
    				{
     	  				float fValue = rs.getFloat(1);
    	  				colList.add(new Float(fValue));
            	 	}
     				else if (meta.getColumnType(1) == Types.BOOLEAN)
    				{
     					boolean bValue = rs.getBoolean(1);
    	  				colList.add(new Boolean(bValue));
               	 	}
     				else if (meta.getColumnType(1) == Types.DATE)
    				{
     					java.util.Date dateValue=rs.getDate(1);
     					if (dateValue==null)
     						dateValue=Formatter.parseDate("1900-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
    	  				colList.add(dateValue);
               	 	}
     				else if (meta.getColumnType(1) == Types.TIME)
    				{
    					java.util.Date timeValue=rs.getTime(1);
     					if (timeValue==null)
     						timeValue=Formatter.parseDate("1900-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
     	  				colList.add(timeValue);
               	 	}
     	 			else if (meta.getColumnType(1) == Types.TIMESTAMP)
    				{
     					java.util.Date timestampValue=rs.getTimestamp(1);
     					if (timestampValue==null)
     						timestampValue=Formatter.parseDate("1900-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
    	  				colList.add(timestampValue);
               	 	}
    				else if (meta.getColumnType(1)==Types.BLOB)
    				{
     					Blob blob=rs.getBlob(1);
     					colList.add(blob);
    				}
    				else if ((meta.getColumnType(1)==Types.LONGVARBINARY)
    						||(meta.getColumnType(1)==Types.VARBINARY)
    						||(meta.getColumnType(1)==Types.BINARY))
    				{
    					InputStream in=rs.getBinaryStream(1);
    					byte[] bytes=StreamHelper.streamToBytes(in);
    					ByteArrayInputStream bais=new ByteArrayInputStream(bytes);
    					colList.add(bais);
    				}
    				else
    					throw new JSQLException("Execute SQL fail, unkonwed column type["+meta.getColumnTypeName(1)+"]");
    	 		}
			}
			catch (Exception e)
			{
				throw new JSQLException(strSQL, e);
			}
			finally
			{
				close(null, stmt, rs);
			}
			return colList;
		}

    /**
	 *单条记录查询,只取第一条记录.
	 *结果存入Hashtable,字段名为key值;无记录时返回空的Hashtable.
	 */
    public static Hashtable oneRowSelect(Connection conn, String sql)
    	throws JSQLException
    {
    	// Only the first row is read even if the query returns more, and the column handling
    	// matches multiRowSelect.
    	Hashtable row = new Hashtable();
		Statement stmt = null;
    	ResultSet rs = null;
		try
		{
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			debugSQL(sql);

	   		ResultSetMetaData meta = rs.getMetaData();
	    	int colCount = meta.getColumnCount();
    	 	if (rs.next())
    	 	{
    	 		for (int i=0;i<colCount;i++)
    	 		{
    	 			if ((meta.getColumnType(i + 1) == Types.CHAR)
    	 			||(meta.getColumnType(i + 1) == Types.NVARCHAR)
    	 			||(meta.getColumnType(i + 1) == Types.LONGVARCHAR)
    	 			||(meta.getColumnType(i + 1) == Types.VARCHAR))
    	 	        {
    		  			String strValue = rs.getString(i + 1);
    		  			if (strValue == null)
    		  				strValue = "";
    		  			row.put(meta.getColumnName(i + 1),strValue);
    				}
    	 			else if ((meta.getColumnType(i + 1) == Types.INTEGER)
    	 				||(meta.getColumnType(i + 1) == Types.SMALLINT)
    	 				||(meta.getColumnType(i + 1) == Types.BIT)
    	 				||(meta.getColumnType(i + 1) == Types.TINYINT)
    	 				||(meta.getColumnType(i + 1) == Types.BIGINT))
    	 			{
     	  				int intValue = rs.getInt(i + 1);
    	  				row.put(meta.getColumnName(i + 1),new Integer(intValue));
    				}
     	  			else if ((meta.getColumnType(i + 1) == Types.NUMERIC)
     	  				||(meta.getColumnType(i + 1) == Types.DOUBLE)
     	  				||(meta.getColumnType(i + 1) == Types.DECIMAL))
    				{
     	  				double dValue = rs.getDouble(i + 1);
    	  				row.put(meta.getColumnName(i + 1),new Double(dValue));
    				}
     	  	        else if (meta.getColumnType(i + 1) == Types.FLOAT)
    				{
     	  				float fValue = rs.getFloat(i + 1);
    	  				row.put(meta.getColumnName(i + 1),new Float(fValue));
            	 	}
     				else if (meta.getColumnType(i + 1) == Types.BOOLEAN)
    				{
     					boolean bValue = rs.getBoolean(i + 1);
    	  				row.put(meta.getColumnName(i + 1),new Boolean(bValue));
               	 	}
     				else if (meta.getColumnType(i + 1) == Types.DATE)
    				{
     					java.util.Date dateValue=rs.getDate(i + 1);
     					if (dateValue==null)
     						dateValue=Formatter.parseDate("1900-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
    	  				row.put(meta.getColumnName(i + 1),dateValue);
               	 	}
     				else if (meta.getColumnType(i + 1) == Types.TIME)
    				{
    					java.util.Date timeValue=rs.getTime(i + 1);
     					if (timeValue==null)
     						timeValue=Formatter.parseDate("1900-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
     	  				row.put(meta.getColumnName(i + 1),timeValue);
               	 	}
     	 			else if (meta.getColumnType(i + 1) == Types.TIMESTAMP)
    				{
     					java.util.Date timestampValue=rs.getTimestamp(i + 1);
     					if (timestampValue==null)
     						timestampValue=Formatter.parseDate("1900-01-01 00:00:00", "yyyy-MM-dd HH:mm:ss");
    	  				row.put(meta.getColumnName(i + 1),timestampValue);
               	 	}
    				else if (meta.getColumnType(i + 1)==Types.BLOB)
    				{
     					Blob blob=rs.getBlob(i+1);
     					row.put(meta.getColumnName(i + 1),blob);
    				}
    				else if ((meta.getColumnType(i + 1)==Types.LONGVARBINARY)
    						||(meta.getColumnType(i + 1)==Types.VARBINARY)
    						||(meta.getColumnType(i + 1)==Types.BINARY))
    				{
    					InputStream in=rs.getBinaryStream(i+1);
    					byte[] bytes=StreamHelper.streamToBytes(in);
    					ByteArrayInputStream bais=new ByteArrayInputStream(bytes);
    					row.put(meta.getColumnName(i + 1),bais);
    				}
    				else
    					throw new JSQLException("Execute SQL fail, unkonwed column type["+meta.getColumnTypeName(i+1)+"]");
       	 		}
    	 	}
    	}
		catch (Exception e)
		{
			throw new JSQLException(sql, e);
		}
		finally
		{
			close(null, stmt, rs);
		}
		return row;
	}

    /**
	 *查询第一条记录第一列的整数值,无记录时返回0
	 */
    public static int intSelect(Connection conn, String sql) throws JSQLException
    {
    	// The value starts at 0, so an empty result leaves 0, and a NULL first value also gives 0
    	// through getInt.
    	int value = 0;
		Statement stmt = null;
    	ResultSet rs = null;
		try
		{
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			debugSQL(sql);
			if (rs.next())
				value = rs.getInt(1);
		}
		catch (Exception e)
		{
			throw new JSQLException(sql, e);
		}
		finally
		{
			close(null, stmt, rs);
		}
		return value;
    }

    /**
	 *查询第一条记录第一列的字符串值,无记录或为null时返回空串
	 */
    public static String strSelect(Connection conn, String sql) throws JSQLException
    {
    	// Only the first column of the first row is read, and any further rows or columns are
    	// ignored.
    	String value = "";
		Statement stmt = null;
    	ResultSet rs = null;
		try
		{
			stmt = conn.createStatement();
			rs = stmt.executeQuery(sql);
			debugSQL(sql);
			if (rs.next())
			{
				String strValue = rs.getString(1);
				if (strValue == null)
					strValue = "";
				value = strValue;
			}
		}
		catch (Exception e)
		{
			throw new JSQLException(sql, e);
		}
		finally
		{
			close(null, stmt, rs);
		}
		return value;
    }
    
    /**
     * 执行过程调用,末尾追加一个整型返回参数
     * @param conn
     * @param procName 过程名
     * @param params 过程参数值
     * @return 返回参数的值
     */
    public static int callProcReint(Connection conn,String procName,Object... params) throws SQLException
    {
    	// Builds {call name (?,...,?)} with one placeholder per argument plus a final one for the
    	// integer result. For example, two arguments give {call p (?,?,?)}, and the result is read
    	// from index 3.
    	CallableStatement cs = null;
    	try
    	{
    		StringBuilder sbProc = new StringBuilder("{call ")
    									.append(procName)
    									.append(" (");
    		for(Object o:params)
    		{
    			sbProc.append("?,");
    		}
    		sbProc.append("?)}");
    		
    		cs = conn.prepareCall(sbProc.toString());
    		System.out.println(sbProc.toString());
    		//设置传入的参数
    		for(int i = 1; i <= params.length; i++)
    		{
    			// Binding compares each argument's exact class, so only String and Integer values
    			// are set here.
    			if(params[i-1].getClass()==String.class)
    			{
    				cs.setString(i, (String) params[i-1]);
    			} 
    			else if(params[i-1].getClass()==Integer.class)
    			{
    				cs.setInt(i, (Integer)params[i-1]);
    			}
    		}

    		//注册返回参数
    		cs.registerOutParameter(params.length+1, Types.INTEGER);
    		// The call runs as an update, and the out parameter is read only after it has
    		// executed.
    		cs.executeUpdate(); 
    		
    		System.out.println("ttest");
    		//返回执行结果
    		return cs.getInt(params.length+1);
    	}
    	finally
    	{
    		// The callable statement is closed whether the call succeeds or throws, and the
    		// connection stays open.
    		close(null,cs,null);
    	}
    }
}
