/*
 * Encodes null as "@00" and escapes literal "@...00" strings by adding one "@"; unEscape reverses
 * it, so "@@00" becomes "@00" and "@00" becomes null.
 */
package com.gardavio.common.tools.sql.field;

/**
 * 简单转意字符处理...当前只处理空字符
 */
public class EasyEscaper implements Escaper {

	public EasyEscaper() {
	}

	public String unEscape(String in) {
		if (in.equals("@00"))
			return null;
		else if (in.matches("@@+00"))
			return in.substring(1);
		else
			return in;
	}

	public String escape(String in) {
		if (in == null)
			return "@00";
		else if (in.matches("@+00"))
			return "@" + in;
		else
			return in;
	}

}
