/*
 * Stores an exact numeric column value as text in both directions, reading it with getString and
 * binding it unparsed with setString, and binding null as a null string.
 */
package com.gardavio.common.tools.sql.field;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * <p>Title: DataBase Object</p>
 * 类型:精确数值类<br>
 * 描述:精确数值类。
 */
public class NumericField extends Field {

  public NumericField() {
  }

  public String getFieldType() {
    return "Numeric";
  }

  public void setParameter(PreparedStatement ps,int pn) throws Exception{
    String f = this.getFieldValue();
    if(f == null){
      ps.setString(pn,null);
      return;
    }
    // Because the text is not parsed first, digits such as "0.10" are not rounded through binary
    // floating point on the Java side.
    ps.setString(pn,f);
  }
  public void setFieldValue(ResultSet rs, int pn) throws Exception {
    this.setFieldValue(rs.getString(pn));
  }
}
