/*
 * Loads a pipe-separated text stream, read in Coded.encoding, into database tables over a JDBC
 * connection. execute checks the first two meaningful lines for PSQL and ASQL statements and runs
 * PSQL. It then walks section headers: a flag-0 line names a table and must be followed by a
 * flag-1 field-name line and a flag-2 field-type line, after which update consumes flag-3 data
 * rows up to a flag-4 line. A flag-9 line or end of input runs ASQL and ends. lineCount, psql and
 * asql are instance state, so each stream needs its own instance.
 */
package com.gardavio.common.tools.sql;

import com.gardavio.common.tools.conv.Coded;
import com.gardavio.common.tools.sql.field.Escaper;
import com.gardavio.common.tools.sql.field.Field;
import com.gardavio.common.tools.sql.field.FieldHelper;
import com.gardavio.common.tools.sql.field.PlaintextEscaper;
import com.gardavio.common.tools.util.StringUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collection;

public class PlaintextUpdater {

	/**
	 * Shared by every instance; turns each escaped cell back into its value, including null,
	 * before insertion.
	 */
	private static final Escaper escaper = new PlaintextEscaper();
	/**
	 * Counts every physical line read, blank and "#" lines included, so error messages point at
	 * the real position in the file.
	 */
	private int lineCount = 0;
	private String psql;
	private String asql;

	/**
	 * 执行Plaintext更新
	 *
	 * @param conn Connection
	 * @param is InputStream
	 * @throws Exception
	 * @return String
	 */
	public String execute(Connection conn, InputStream is) throws Exception {
		BufferedReader br = new BufferedReader(new InputStreamReader(is, Coded.encoding));
		String s = null;
		try {
			String d = null;
			//PSQL
			for (int i = 0; i < 2; i++) { //前2行中寻找PSQL,ASQL
				s = nextLine(br);
				if (s.toUpperCase().startsWith("PSQL")) {
					psql = StringUtil.getKeyValue("PSQL", s);
				}
				else if (s.toUpperCase().startsWith("ASQL")) {
					asql = StringUtil.getKeyValue("ASQL", s);
				}
				// The first table header is kept in d so the main loop processes it rather than
				// reading past it.
				if (s.substring(0, 2).equals("0|")) { //第一个数据行
					d = s;
					break;
				}
			}

			// PSQL runs once, before any table data is inserted.
			if ( (psql != null) && (!psql.equals("")))
				SQLHelper.executeProc(conn, psql);

			while (true) {
				// d is consumed once; after that every line comes from the reader.
				if (d != null) {
					s = d;
					d = null;
				}
				else {
					s = nextLine(br);
				}
				// End of input without a flag-9 line is still accepted: ASQL runs and null is
				// returned, whereas a flag-9 line returns its second cell.
				if (s == null) {
					if ( (asql != null) && (!asql.equals("")))
						SQLHelper.executeProc(conn, asql);
					return null;
				}
				Collection c = StringUtil.split(s, '|');
				if (c.size() < 2)
					throw new Exception("输入行错误");
				Object[] data = c.toArray();
				int flag = getFlag(data[0].toString());
				switch (flag) {
				case 0: //table
					String tname = data[1].toString();

					//取fnames数据
					s = nextLine(br);
					Object[] fnames = StringUtil.split(s, '|').toArray();
					if (getFlag(fnames[0].toString()) != 1)
						throw new Exception("字段行错误");

					//取ftypes
					s = nextLine(br);
					Object[] ftypes = StringUtil.split(s, '|').toArray();
					if (getFlag(ftypes[0].toString()) != 2)
						throw new Exception("字段类型行错误");

					// Both rows carry the flag in column 0, so equal lengths mean equal counts;
					// "1|id|name" with "2|Integer|String" gives two fields.
					if (ftypes.length != fnames.length)
						throw new Exception("字段数量[" + (fnames.length - 1) + "]与字段类型数量[" + (ftypes.length - 1) + "] [" + tname + "]");

					Field[] fields = new Field[fnames.length - 1];
					// Field i-1 takes its type from ftypes[i] and its name from fnames[i],
					// skipping the flag column.
					for (int i = 1; i < ftypes.length; i++) {
						fields[i - 1] = FieldHelper.getField(ftypes[i].toString());
						fields[i - 1].setFieldName(fnames[i].toString());
					}
					// update returns after its flag-4 line, so the loop resumes at the next table
					// header or flag-9 line.
					update(conn, tname, fields, br);
					break;
				case 9: //完成
					if ( (asql != null) && (!asql.equals("")))
						SQLHelper.executeProc(conn, asql);
					return data[1].toString();
				default:
					throw new Exception("错误标志, [" + s + "]");
				}
			}
		}
		catch (Exception ex) {
			// Every failure, from parsing, update or SQL, is rethrown with lineCount and the last
			// line read; the original exception type is not kept.
			throw new Exception(ex.getMessage() + "[Line=" + lineCount + "] [" + s + "]");
		}
	}

	/**
	 * Collects flag-3 rows of one table into batches and inserts them; a flag-4 line ends the
	 * table, any other flag or end of input throws.
	 */
	private void update(Connection conn, String tname, Field[] fields, BufferedReader br) throws Exception {
		String s = null;
		int i = 0;
		int fieldnums = fields.length; //字段数量
		Object[] data = null; //数据行
		Collection v = new ArrayList(); //要更新的数据行
		// Example without blobs: 1200 rows are inserted as 500, 500, then the remaining 200 when
		// the flag-4 line arrives.
		int maxrow = 500; //批量更新数量,如果含blob字段则为1
		int flag;

		int bf = 0; //当前批次行数
		// With any Blob or BlobFile field every row is inserted on its own.
		boolean hasblobfield = FieldHelper.containBlobField(fields);

		while (true) {
			if (s == null) { //取下一行
				s = nextLine(br);
				if (s == null)
					throw new Exception("处理文件数据结束, 未遇到合法结束符");
			}
			Collection c = StringUtil.split(s, '|');
			if (c.size() < 2)
				throw new Exception("输入行错误");
			data = c.toArray();
			flag = getFlag(data[0].toString());
			if (flag != 3) {
				break;
			}
			else {
				//取数据行
				if (fieldnums != (data.length - 1))
					throw new Exception("数据字段数量[" + (data.length - 1) + "]与字段定义数量[" + fieldnums + "] [" + tname + "] line=" + lineCount);

				// Drops the flag column so d lines up with fields.
				Object[] d = new Object[fieldnums];
				System.arraycopy(data, 1, d, 0, fieldnums);

				//反序列化数据
				for (i = 0; i < d.length; i++) {
					d[i] = escaper.unEscape(d[i].toString());
				}

				v.add(d);
				bf++;
				if (hasblobfield || (bf >= maxrow)) {
					FieldHelper.insertRecords(conn, tname, fields, v);
					v.clear();
					bf = 0;
				}

				// Clearing s makes the next iteration read a new line; a non-3 line stays in s for
				// the error message.
				s = null;
			}

		}
		if (flag == 4) {
			if (v.size() > 0) {
				//插入剩余的数据行
				FieldHelper.insertRecords(conn, tname, fields, v);
				v.clear();
			}
		}
		else {
			throw new Exception("错误标志, [" + s + "]");
		}
	}

	/**
	 * 获得标志码
	 *
	 * @param str String
	 * @throws Exception
	 * @return int
	 */
	private int getFlag(String str) throws Exception {
		// Any non-integer first cell gives a generic message; execute adds the line number.
		try {
			return Integer.parseInt(str);
		}
		catch (Exception ex) {
			throw new Exception("取数据标志出错");
		}
	}

	/**
	 * 取下一行
	 *
	 * @param ir BufferedReader
	 * @throws IOException
	 * @return String
	 */
	private String nextLine(BufferedReader ir) throws IOException {
		// Returns the next trimmed line that is neither empty nor a "#" comment, or null at end of
		// input.
		String s = null;
		while (true) {
			s = ir.readLine();
			if (s == null)
				return null;
			s = s.trim();
			lineCount++;
			if ( (s.equals("")) || (s.startsWith("#"))) //忽略空行及注释行
				continue;
			else
				break;
		}
		return s;
	}

}
