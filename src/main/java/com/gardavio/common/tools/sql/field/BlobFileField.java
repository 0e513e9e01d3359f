/*
 * Treats the field value as a file path rather than the data. Binding reads that file's bytes into
 * the parameter; reading copies the column's stream into the file at the path already held.
 * FieldHelper.containBlobField counts it as a blob, so plaintext loads insert its rows one at a
 * time.
 */
package com.gardavio.common.tools.sql.field;

import com.gardavio.common.tools.conv.FileConvert;
import com.gardavio.common.tools.util.StreamHelper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class BlobFileField extends Field {

	public String getFieldType() {
		return "BlobFile";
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
				// The path must already be set; on success the value stays that path.
				StreamHelper.copy(in, new File(getFieldValue()));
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
			File file = new File(getFieldValue());
			in = new ByteArrayInputStream(FileConvert.fileToBytes(file));
			pstmt.setBinaryStream(index, in, in.available());
		}
		finally {
			if (in != null)
				in.close();
		}
	}

}
