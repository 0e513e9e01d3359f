package com.gardavio.common.tools.sql.field;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class BigintField extends Field {

	public String getFieldType() {
		return "Bigint";
	}

	/**
	 * 设置sql值
	 *
	 * @param pstmt PreparedStatement
	 * @param index int
	 * @throws Exception
	 */
	public void setParameter(PreparedStatement pstmt, int index) throws Exception {
		// A null value is bound as a null string parameter.
		String fv = getFieldValue();
		if (fv == null) {
			pstmt.setString(index, null);
		}
		else {
			// Text that is not a whole number or is out of long range throws
			// NumberFormatException.
			pstmt.setLong(index, Long.parseLong(fv));
		}
	}

	/**
	 * 设置field值
	 *
	 * @param rs ResultSet
	 * @param index int
	 * @throws Exception
	 */
	public void setFieldValue(ResultSet rs, int index) throws Exception {
		setFieldValue(rs.getString(index));
	}

}
