/*
 * Converts between "yyyy-MM-dd HH:mm:ss" text values and JDBC timestamps; null maps to null both
 * ways.
 */
package com.gardavio.common.tools.sql.field;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeField extends Field {

	/**
	 * One formatter per instance, since SimpleDateFormat keeps mutable state; formatting drops
	 * fractions of a second.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	public String getFieldType() {
		return "DateTime";
	}

	/**
	 * 取字段值
	 *
	 * @param rs ResultSet
	 * @param index int
	 * @throws Exception
	 */
	public void setFieldValue(ResultSet rs, int index) throws Exception {
		Timestamp t = rs.getTimestamp(index);
		if (t != null) {
			Date d = new Date(t.getTime());
			setFieldValue(sdf.format(d));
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
			// Parsing uses the JVM default time zone, as formatting does, so a value round-trips
			// on one JVM.
			Timestamp t = new Timestamp(sdf.parse(s).getTime());
			pstmt.setTimestamp(index, t);
		}
	}

}
