/*
 * Copies query results into target tables, one table name and select statement per records entry,
 * and returns the rows copied for each entry in order. Source column metadata drives both reading
 * and inserting, and FieldHelper writes the buffered rows to the target connection.
 */
package com.gardavio.common.tools.sql;

import com.gardavio.common.tools.sql.field.Field;
import com.gardavio.common.tools.sql.field.FieldHelper;
import com.gardavio.common.tools.util.log.Log;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;

public class Batch {
  public static int[] batchCopy(Connection srcCon,
      Connection tarCon,
      String[][] records,
      boolean strict)
      throws Exception
  {
    // Counts are indexed by entry, so recCounts[i] holds the rows copied for records[i]; an
    // exception ends the whole copy.
    int[] recCounts = new int[records.length];
    int k = 0;
    for (int i = 0; i < records.length; ++i) {
      String tabName = records[i][0];
      String selStr = records[i][1];
      Statement statement = null;
      ResultSet resultSet = null;
      try
      {
        statement = srcCon.createStatement();

        resultSet = statement.executeQuery(selStr);

        Field[] srcFields = FieldHelper.getFields(resultSet.getMetaData());
        Field[] tarFields = FieldHelper.getFields(tarCon, tabName);
        // Strict mode only logs a mismatch between the source fields and the matched target
        // fields; the copy still proceeds.
        if (strict)
        {
          int matchCount = FieldHelper.matchFields(srcFields, tarFields);

          if (matchCount != srcFields.length) {
            Log.info("数据转换",
                new StringBuffer()
                .append("目标字段[")
                .append(tabName)
                .append("]匹配差异, 数据来源=")
                .append(srcFields.length)
                .append(", 目标=")
                .append(tarFields.length)
                .append(", 匹配=")
                .append(matchCount)
                .toString());
          }

        }

        int idx = 0;
        Collection dataCol = new ArrayList();
        // 含大字段时逐条写入，否则每1000条写入一次
        boolean hasBlobField = FieldHelper.containBlobField(srcFields);
        // With a blob field every row is flushed alone; otherwise rows flush in groups of 1000.
        // idx resets after each flush, so it counts only rows still buffered.
        while (resultSet.next())
        {
          ++idx;

          String[] row = new String[srcFields.length];
          for (int j = 0; j < srcFields.length; ++j)
          {
            Field field = srcFields[j];
            // A disabled field leaves its slot in the row null.
            field.setFieldValue(resultSet, j + 1);
            if (field.isEnabled())
              row[j] = field.getFieldValue();
          }
          dataCol.add(row);

          if (hasBlobField || idx == 1000)
          {
            FieldHelper.insertRecords(tarCon, 
              tabName, srcFields, dataCol);
            dataCol.clear();
            recCounts[k] += idx;
            idx = 0;
          }

        }

        // Flushes the remainder, which is fewer than 1000 rows or none. For example, 2500 rows
        // flush as 1000, 1000, then 500 here.
        FieldHelper.insertRecords(tarCon, tabName, 
          srcFields, dataCol);
        dataCol.clear();
        recCounts[k] += idx;

        ++k;
      } finally {
        if (resultSet != null)
          resultSet.close();

        if (statement != null)
          statement.close();
      }
    }
    return recCounts;
  }
}
