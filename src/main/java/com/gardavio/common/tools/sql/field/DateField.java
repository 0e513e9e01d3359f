package com.gardavio.common.tools.sql.field;

import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;

public class DateField extends Field {

	/**
	 * SimpleDateFormat is not thread-safe, so one DateField instance must not be used by several
	 * threads at once.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

	public String getFieldType() {
		return "Date";
	}

	/**
	 * 取字段值
	 *
	 * @param rs ResultSet
	 * @param index int
	 * @throws Exception
	 */
	public void setFieldValue(ResultSet rs, int index) throws Exception {
		Date t = rs.getDate(index);
		if (t != null) {
			// Only year, month and day are kept.
			setFieldValue(sdf.format(t));
		}
		else
			setFieldValue(null);
	}

	/**
	 * sql赋值, PreparedStatement中DateTime类型使用Timestamp
	 *
	 * @param pstmt PreparedStatement
	 * @param index int
	 * @throws Exception
	 */
	public void setParameter(PreparedStatement pstmt, int index) throws Exception {
		String s = getFieldValue();
		if (s == null) {
			pstmt.setString(index, null);
		}
		else {
			// Bound as a Timestamp at local midnight of the parsed day.
			Timestamp t = new Timestamp(sdf.parse(s).getTime());
			pstmt.setTimestamp(index, t);
		}
	}

}
