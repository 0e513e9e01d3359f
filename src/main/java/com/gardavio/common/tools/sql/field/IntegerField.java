/*
 * Binds an integer held as text to a JDBC parameter and reads the column back as text; a null
 * value is bound as a null string.
 */
package com.gardavio.common.tools.sql.field;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * <p>Title: DataBase Object</p>
 * 类型:整型相关类<br>
 * 描述:整型相关类。
 */
public class IntegerField extends Field {
  public IntegerField() {

  }

  public String getFieldType() {
    return "Integer";
  }
  public void setParameter(PreparedStatement ps,int pn) throws Exception{
    String f = this.getFieldValue();
    if(f == null){
      ps.setString(pn,null);
      return;
    }
    // Parsing as int rejects text outside int range, such as "3000000000", with
    // NumberFormatException.
    ps.setLong(pn,Integer.parseInt(f));
  }
  public void setFieldValue(ResultSet rs,int pn) throws Exception{
    this.setFieldValue(rs.getString(pn));
  }

}
