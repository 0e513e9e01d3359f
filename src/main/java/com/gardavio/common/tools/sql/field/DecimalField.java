/*
 * Holds a decimal column as text and binds it as a BigDecimal built from that text, so the digits
 * stay exact; null binds as a string null.
 */
package com.gardavio.common.tools.sql.field;

import java.math.BigDecimal;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class DecimalField extends Field {

	public String getFieldType() {
		return "Decimal";
	}

	public void setParameter(PreparedStatement pstmt, int index) throws Exception {
		String fv = getFieldValue();
		if (fv == null) {
			pstmt.setString(index, null);
		}
		else {
			// Unparsable text throws NumberFormatException, which FieldHelper reports with the SQL
			// and field values.
			pstmt.setBigDecimal(index, new BigDecimal(fv));
		}
	}

	public void setFieldValue(ResultSet rs, int index) throws Exception {
		setFieldValue(rs.getString(index));
	}

}
