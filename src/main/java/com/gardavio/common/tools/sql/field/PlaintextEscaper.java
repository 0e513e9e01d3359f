/*
 * Encodes text for a '|'-separated plain-text form: '@', '|', line feed and carriage return become
 * '@'-codes, and null becomes "@00"; unEscape reverses this.
 */
package com.gardavio.common.tools.sql.field;

import com.gardavio.common.tools.util.StringUtil;

public class PlaintextEscaper implements Escaper
{
	public String unEscape(String str)
	{
		if(str.equals("@00")) return null;
		str=StringUtil.replace(str,"@7C","|");
		str=StringUtil.replace(str,"@0D","\r");
		str=StringUtil.replace(str,"@0A","\n");
		// "@40" is decoded last, so an escaped literal "@7C" (stored as "@407C") comes back as
		// "@7C" and not as "|".
		str=StringUtil.replace(str,"@40","@");
		return str;
	}
	public String escape(String str)
	{
		if(str==null){return "@00";}
		str=StringUtil.replace(str,"@","@40");
		str=StringUtil.replace(str,"|","@7C");
		str=StringUtil.replace(str,"\n","@0A");
		str=StringUtil.replace(str,"\r","@0D");
		return str;
	}
}
