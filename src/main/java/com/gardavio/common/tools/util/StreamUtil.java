/*
 * Converts between strings and input streams. strToInputStream00 wraps the string's bytes in the
 * platform default charset. InputStreamToStr reads lines with the given encoding, or
 * Coded.encoding when it is null. It joins them with StringUtil.NEW_LINE and returns null for a
 * null stream. Failures are rethrown as JException carrying the message.
 */
package com.gardavio.common.tools.util;

import com.gardavio.common.tools.conv.Coded;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 输入输出
 * 
 */
public class StreamUtil {

	public static InputStream strToInputStream00(String orderXML) throws Exception{
		try {
			return new ByteArrayInputStream(orderXML.getBytes());
		} catch (Exception e) {
			throw new JException("strToInputStream ["+orderXML+"] Error:"+e.getMessage());
		}
	}

	public static String InputStreamToStr(InputStream is,String encodeing) throws Exception  {
		if(encodeing==null) encodeing=Coded.encoding;
		
		if(is==null) return null;
		
		
        try {
            BufferedReader bReader = new BufferedReader(new InputStreamReader(is,encodeing));
            String line = "", result = "";
            while ((line = bReader.readLine()) != null) {
                // A separator is added only once result holds text: lines "x", "y" give "x",
                // NEW_LINE, "y", while leading empty lines add nothing, and no trailing separator
                // is written.
                if (result != null && !result.equals("") && line != null)
                    result += StringUtil.NEW_LINE;

                if(result==null) result="";
                result += line;
            }
            return result;
        } catch (Exception e) {
        	throw new JException("InputStreamToStr Error:"+e.getMessage());
        }
     }
	

}
