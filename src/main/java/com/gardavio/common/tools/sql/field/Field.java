/*
 * Abstract column value with a name, a text value and an enabled flag; subclasses bind that text
 * into a PreparedStatement at a given index and read it from a ResultSet column, declaring their
 * type name through getFieldType.
 */
package com.gardavio.common.tools.sql.field;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * 字段基类: 字段名及以文本保存的字段值
 * 新建字段默认启用, FieldHelper.matchFields关闭对方没有的字段
 */
public abstract class Field {

	private String fieldName;

	/**
	 * Held as a String whatever the column type, so any conversion is left to the subclass.
	 */
	private String fieldValue;

	private boolean enabled = true;

	public abstract String getFieldType();

	/**
	 * sql赋值
	 */
	public abstract void setParameter(PreparedStatement pstmt, int index) throws Exception;

	/**
	 * 从结果集取字段值
	 */
	public abstract void setFieldValue(ResultSet rs, int index) throws Exception;

	public void setFieldValue(String fieldValue) {
		this.fieldValue = fieldValue;
	}

	public String getFieldValue() {
		return fieldValue;
	}

	public String getFieldName() {
		return fieldName;
	}

	public void setFieldName(String fieldName) {
		this.fieldName = fieldName;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
