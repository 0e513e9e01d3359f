/*
 * Holds a float column as text and binds it through Float.parseFloat; null binds as a string null.
 */
package com.gardavio.common.tools.sql.field;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class FloatField extends Field {

	public String getFieldType() {
		return "Float";
	}

	public void setParameter(PreparedStatement pstmt, int index) throws Exception {
		String fv = getFieldValue();
		if (fv == null) {
			pstmt.setString(index, null);
		}
		else {
			// Parsed to single precision, so digits beyond float precision are rounded.
			pstmt.setFloat(index, Float.parseFloat(fv));
		}
	}

	public void setFieldValue(ResultSet rs, int index) throws Exception {
		setFieldValue(rs.getString(index));
	}

}
