/*
 * Holds a double column as text and binds it through Double.parseDouble; null binds as a string
 * null.
 */
package com.gardavio.common.tools.sql.field;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class DoubleField extends Field {

	public String getFieldType() {
		return "Double";
	}

	public void setParameter(PreparedStatement pstmt, int index) throws Exception {
		String fv = getFieldValue();
		if (fv == null) {
			pstmt.setString(index, null);
		}
		else {
			// Text such as "1e3" is accepted; anything unparsable throws NumberFormatException.
			pstmt.setDouble(index, Double.parseDouble(fv));
		}
	}

	public void setFieldValue(ResultSet rs, int index) throws Exception {
		setFieldValue(rs.getString(index));
	}

}
