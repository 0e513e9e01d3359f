/*
 * Holds a time-of-day column as "HH:mm:ss" text, formatting a JDBC Time on read and parsing that
 * text back into a Timestamp on write; null is kept as null.
 */
package com.gardavio.common.tools.sql.field;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Time;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

/**
 * <p>Title: DataBase Object</p>
 * 类型:时间相关类<br>
 * 描述:时间相关类。
 */
public class TimeField extends Field {
  /**
   * One formatter per field instance serves both directions; SimpleDateFormat is not thread-safe,
   * so one field must not be read or bound from several threads at once.
   */
  private SimpleDateFormat sdf ;
  public TimeField() {
    sdf = new SimpleDateFormat("HH:mm:ss");
  }
  public String getFieldType() {
    return "Time";
  }
  public void setFieldValue(ResultSet rs,int pn) throws Exception{
    Time d = rs.getTime(pn);
   if(d!=null){
      this.setFieldValue(sdf.format(d));
    }else{
      this.setFieldValue(null);
    }
  }
  public void setParameter(PreparedStatement ps,int pn) throws Exception{
    String f = this.getFieldValue();
    if(f == null){
      ps.setString(pn,null);
      return;
    }
    // A parse with no date part falls on 1970-01-01 in the default time zone, so "08:30:00" is
    // bound as 1970-01-01 08:30:00 local time.
    ps.setTimestamp(pn,new Timestamp(sdf.parse(f).getTime()));
  }

}
