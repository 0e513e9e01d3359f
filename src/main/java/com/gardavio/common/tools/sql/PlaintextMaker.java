/*
 * Writes one result set as pipe-separated text lines, each tagged by a leading code: 0 opens a
 * named node, 1 lists field names, 2 lists field types, 3 holds each row and 4 closes the node.
 * Field metadata comes from FieldHelper, row values pass through the escaper, and text is encoded
 * with Coded.encoding. lineCount keeps growing across calls on the same instance.
 */
package com.gardavio.common.tools.sql;

import com.gardavio.common.tools.conv.Coded;
import com.gardavio.common.tools.sql.field.Escaper;
import com.gardavio.common.tools.sql.field.Field;
import com.gardavio.common.tools.sql.field.FieldHelper;
import com.gardavio.common.tools.sql.field.PlaintextEscaper;
import com.gardavio.common.tools.util.StringUtil;
import com.gardavio.common.tools.util.log.Log;

import java.io.OutputStream;
import java.sql.ResultSet;

public class PlaintextMaker
{
  private static String newLine = StringUtil.NEW_LINE;
  private int lineCount;
  private Escaper escaper = new PlaintextEscaper();

  public void execute(String name, ResultSet rs, OutputStream os) throws Exception
  {
    try {
      startNode(name, os);
      records(rs, os);
      endNode(name, os);
    }
    catch (Throwable ex) {
      // Any Throwable, errors included, surfaces as one Exception carrying only the formatted
      // message. Output written before the failure stays in the stream.
      throw new Exception("生成节点请求数据失败, " + Log.getErrorMessage(ex));
    } }

  private void startNode(String name, OutputStream os) throws Exception {
    os.write(("0|" + name + newLine).getBytes(Coded.encoding));
    this.lineCount += 1;
  }

  private void endNode(String name, OutputStream os) throws Exception {
    os.write(("4|" + name + newLine).getBytes(Coded.encoding));
    this.lineCount += 1;
  }

  private int records(ResultSet rs, OutputStream os) throws Exception
  {
    Field[] fields = FieldHelper.getFields(rs.getMetaData());
    String fieldNames = "1|";
    String fieldTypes = "2|";
    // Separators go only between fields, so fields ID and NAME give "1|ID|NAME" with no trailing
    // pipe.
    for (int i = 0; i < fields.length; ++i) {
      Field field = fields[i];
      fieldTypes = new StringBuffer().append(fieldTypes).append(field.getFieldType()).toString();
      fieldNames = new StringBuffer().append(fieldNames).append(field.getFieldName()).toString();
      if (i < fields.length - 1) {
        fieldTypes = new StringBuffer().append(fieldTypes).append("|").toString();
        fieldNames = new StringBuffer().append(fieldNames).append("|").toString();
      }

    }

    os.write(fieldNames.getBytes(Coded.encoding));
    os.write(newLine.getBytes());

    os.write(fieldTypes.getBytes(Coded.encoding));
    os.write(newLine.getBytes());

    this.lineCount += 2;

    int rsCount = 0;
    while (rs.next()) {
      ++rsCount;
      StringBuffer out = new StringBuffer();
      out.append("3|");
      for (int i = 0; i < fields.length; ++i) {
        Field field = fields[i];
        // Each Field object is reused for every row and is loaded from the current row before its
        // value is read.
        field.setFieldValue(rs, i + 1);
        out.append(this.escaper.escape(field.getFieldValue()));
        if (i < fields.length - 1) {
          out.append("|");
        }
      }
      out.append(newLine);
      os.write(out.toString().getBytes(Coded.encoding));
    }
    // The count includes the two header lines above plus one line per row. For example, 3 rows add
    // 5, and execute's open and close lines bring it to 7.
    this.lineCount += rsCount;
    return rsCount;
  }
}
