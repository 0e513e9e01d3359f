/*
 * Keeps a binary column as Base64 text: reading encodes the column's bytes into the field value,
 * binding decodes that text back into a byte stream. A null column becomes a null value, and a
 * null value binds as a null stream.
 */
package com.gardavio.common.tools.sql.field;

import com.gardavio.common.tools.conv.Base64;
import com.gardavio.common.tools.util.StreamHelper;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class BlobField extends Field {

	public String getFieldType() {
		return "Blob";
	}

	/**
	 * 设置字段值
	 *
	 * @param rs ResultSet
	 * @param index int
	 * @throws Exception
	 */
	public void setFieldValue(ResultSet rs, int index) throws Exception {
		InputStream in = rs.getBinaryStream(index);
		if (in != null) {
			try {
				// Text form lets binary data pass through the String field value and plaintext
				// rows.
				setFieldValue(Base64.encode(StreamHelper.streamToBytes(in)));
			}
			finally {
				in.close();
			}
		}
		else
			setFieldValue(null);
	}

	/**
	 * sql赋值
	 *
	 * @param pstmt PreparedStatement
	 * @param index int
	 * @throws Exception
	 */
	public void setParameter(PreparedStatement pstmt, int index) throws Exception {
		InputStream in = null;
		if (getFieldValue() == null) {
			pstmt.setBinaryStream(index, null, 0);
			return;
		}
		try {
			in = new ByteArrayInputStream(Base64.decode(getFieldValue()));
			// For a ByteArrayInputStream, available() is the full decoded length.
			pstmt.setBinaryStream(index, in, in.available());
		}
		finally {
			if (in != null)
				in.close();
		}
	}

}
