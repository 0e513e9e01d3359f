/*
 * Holds a string column value: reading trims surrounding whitespace and keeps null as null, and
 * binding passes the held value, null included, to setString.
 */
package com.gardavio.common.tools.sql.field;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * <p>Title: DataBase Object</p>
 * 类型    : 字符串<br>
 * 描述    : 主要用于保存数据库字符串类型
 */
public class StringField extends Field {
  public StringField() {

  }
  public String getFieldType() {
    return "String";
  }

  public void setFieldValue(ResultSet rs,int pn) throws Exception{
    String str = rs.getString(pn);
    if(str == null){
      this.setFieldValue(null);
    }else{
      // Padding is removed on read, so a stored "ab   " is held as "ab" and is written back that
      // way.
      this.setFieldValue(str.trim());
    }
  }
  public void setParameter(PreparedStatement ps,int pn) throws Exception{
    ps.setString(pn,this.getFieldValue());
  }
}
