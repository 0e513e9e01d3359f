/*
 * Converts cell text to and from a form that can carry null; unEscape undoes escape.
 */
package com.gardavio.common.tools.sql.field;

public interface Escaper {
	public String escape(String in);

	public String unEscape(String in);
}
