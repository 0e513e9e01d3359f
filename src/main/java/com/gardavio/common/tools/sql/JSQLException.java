/*
 * SQLException subtype whose message embeds the failing SQL. It copies the SQL state and vendor
 * code when the wrapped cause is itself an SQLException; otherwise sqlState stays null and
 * errorCode stays 0.
 */
package com.gardavio.common.tools.sql;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.sql.SQLException;

public class JSQLException
  extends SQLException
{
  /**
   * These hold the copied values apart from the superclass ones, which the super constructors here
   * leave empty; getErrorCode and getSqlState read these copies.
   */
  private String sqlState;
  private int errorCode;

  public JSQLException(String sql, Exception ex)
  {
    super("Execute SQL fail,[Sql=" + sql + "] [SqlMsg=" + ex.getMessage() + "]");
    if ((ex instanceof SQLException)) {
      this.sqlState = ((SQLException)ex).getSQLState();
      this.errorCode = ((SQLException)ex).getErrorCode();
    }
  }

  public JSQLException(String sql, String msg)
  {
    super("Execute SQL fail,[Sql=" + sql + "] [SqlMsg=" + msg + "]");
  }

  public JSQLException(Exception ex)
  {
    super(ex.getMessage());
    if ((ex instanceof SQLException)) {
      this.sqlState = ((SQLException)ex).getSQLState();
      this.errorCode = ((SQLException)ex).getErrorCode();
    }
  }

  public JSQLException(String msg)
  {
    super(msg);
  }

  public int getErrorCode() {
    return this.errorCode;
  }

  public String getSqlState() {
    return this.sqlState;
  }

  public void printStackTrace() {
    // Prefixes the trace with the class name. This no-argument form writes that line to standard
    // output, while the trace itself goes to standard error.
    System.out.println("[" + getClass().getName() + "]");
    super.printStackTrace();
  }

  public void printStackTrace(PrintWriter s) {
    s.println("[" + getClass().getName() + "]");
    super.printStackTrace(s);
  }

  public void printStackTrace(PrintStream s) {
    s.println("[" + getClass().getName() + "]");
    super.printStackTrace(s);
  }

  public String toString() {
    return super.toString();
  }
}
