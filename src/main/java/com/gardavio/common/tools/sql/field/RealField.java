/*
 * Binds a real value held as text to a JDBC parameter as a float and reads the column back as
 * text; a null value is bound as a null string.
 */
package com.gardavio.common.tools.sql.field;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * <p>Title: DataBase Object</p>
 * 类型:实型相关类<br>
 * 描述:实型相关类。
 */
public class RealField extends Field {

  public RealField() {
  }
  public String getFieldType() {
    return "Real";
  }
  public void setParameter(PreparedStatement ps,int pn) throws Exception{
    String f = this.getFieldValue();
    if(f == null){
      ps.setString(pn,null);
      return;
    }
    // Float keeps only about seven significant digits, so "1234567.89" is bound as 1234567.875.
    ps.setFloat(pn,Float.parseFloat(f));
  }
  public void setFieldValue(ResultSet rs, int pn) throws Exception {
    this.setFieldValue(rs.getString(pn));
  }

}
