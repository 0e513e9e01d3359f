/*
 * Static string helpers: percent-unescaping of bytes and strings, HTML escaping, substring
 * replacement, splitting and joining, and parsing key=value text into Properties
 * (semicolon-separated pairs or INI-style lines) or into nested maps. Byte and string conversion
 * goes through Coded, whose getBytes, toString and encoding are used in both directions, so
 * escaping and INI parsing use one charset. strObjToMap walks a byte buffer held in a BytesRec and
 * recurses on '['. The BytesRec position is shared with each recursive call, so the caller resumes
 * right after a nested block. Apart from the line-separator constant, the class holds no state.
 */
package com.gardavio.common.tools.util;

import com.gardavio.common.tools.conv.Coded;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class StringUtil {
	/*跨平台的行分隔符*/
	public static final String NEW_LINE=System.getProperty("line.separator","\r\n");
	/**
	 * unescape对字节数组进行反转义
	 * @param srcBytes byte[]
	 * @return byte[]
	 */
	public static byte[] unEscape(byte[] srcBytes) {
		// Decoding can only shrink the data, because each %XX triple becomes one byte, so a
		// scratch buffer of the source length is enough and the write index j never passes i.
		byte[] tmpBytes = new byte[srcBytes.length];
		int j = 0;
		for (int i = 0; i < tmpBytes.length; i++) {
			// The two bytes after '%' are read as hex, so "%41" gives 0x41. If decoding throws,
			// for example because they are not hex digits, the '%' itself is copied and scanning
			// goes on at the next byte.
			if (srcBytes[i] == '%') {
				try {
					tmpBytes[j] = Integer.decode("0x" +
											  Coded.toString(srcBytes, i + 1, 2))
							.byteValue();
					// Together with the loop increment, this moves i past the '%' and both digits.
					i += 2;
				}
				catch (Exception e) {
					tmpBytes[j] = srcBytes[i];
				}
				j++;
			}
			else {
				tmpBytes[j++] = srcBytes[i];
			}
		}
		// When no escape was decoded, the scratch buffer already has the right size and is
		// returned as is.
		if (tmpBytes.length == j) {
			return tmpBytes;
		}
		// Otherwise keeps only the j bytes written, so "a%20b" (5 bytes) yields 3 bytes.
		byte[] dstBytes = new byte[j];
		System.arraycopy(tmpBytes, 0, dstBytes, 0, j);
		return dstBytes;
  }
  /**
   * unEscape对串进行反转义
   * @param srcString String
   * @return String
   */
  public static String unEscape(String srcString) {
    // Goes through bytes so that multi-byte characters written as several %XX sequences are
    // rebuilt with Coded's charset.
    return Coded.toString(unEscape(Coded.getBytes(srcString)));
  }

	/**
	 * getSpaces获取指定数量的空格组成的串
	 * @param len int
	 * @return String
	 */
	public static String getSpaces(int len) {
		// A zero or negative len gives an empty string.
		StringBuffer strBuf = new StringBuffer();
		for (int i = 0; i < len; i++) {
			strBuf.append(' ');
		}
		return strBuf.toString();
	}
	
	/**
	 * 复制组成新串
	 * @param strText 待复制文本
	 * @param copies 复制次数
	 * @return 
	 */
	public static String replicate(String strText,int copies){
		// Zero or negative copies give an empty string.
		StringBuffer strbf = new StringBuffer();
		for(int i = 0; i <copies; i++){
			strbf.append(strText);
		}
		return strbf.toString();
	}
	
	/**
	 * 如果 s 是 null，返回 ""，其余返回 s
	 * @param s String
	 * @return String
	 */
	public static String notNullString(String s){
		if (s == null) {
			return "";
		}
		return s;
	}
	
	/**
	 * Spaces become non-breaking so runs of spaces survive in HTML. Newlines become <br>, and &,
	 * <, > and the double quote become entities. Other characters, including '\r' and the single
	 * quote, pass through unchanged, and a null str throws on length().
	 */
	public static String toHtmlTxt(String str){
		StringBuffer mb = new StringBuffer();
		for(int i=0;i<str.length();i++){
			char mch=str.charAt(i);
			switch(mch){
				case ' ':
					mb.append("&nbsp;");
					break;
				case '\n':
					mb.append("<br>");
					break;
				case '&':
					mb.append("&amp;");
					break;
				case '<':
					mb.append("&lt;");
					break;
				case '>':
					mb.append("&gt;");
					break;
				case '"':
					mb.append("&quot;");
					break;
				default:
					mb.append(mch);	
			}
		}
		return mb.toString();
	}
	
	/**
	 * Replaces non-overlapping matches from left to right. For example, replace("aaa","aa","b")
	 * matches at 0, resumes at 2 and yields "ba".
	 */
	public static String replace(String srcStr,String srcSub,String desSub) {
		StringBuffer mb = new StringBuffer();

		int beginIndex = 0;
		int endIndex = 0;
		int patternLen = srcSub.length();

		while ((endIndex = srcStr.indexOf(srcSub, beginIndex)) != -1) {
			mb.append(srcStr.substring(beginIndex, endIndex));
			mb.append(desSub);
			beginIndex = endIndex + patternLen;
		}

		// With a non-empty srcSub, beginIndex stays 0 only when nothing matched, so the original
		// string is returned without copying.
		if (beginIndex == 0) {
		  return srcStr;
		}
		// Appends the text after the last match; a match that ends at the very end leaves nothing
		// to add.
		if (beginIndex < srcStr.length()) {
			mb.append(srcStr.substring(beginIndex, srcStr.length()));
		}
		return mb.toString();
	}

  /**
   * 从数据缓存中获取Properties
   * @param src char[] 数据缓存
   * @param div char
   * @param space char
   * @return Properties
   */
  public static Properties toProperties(char[] src,char div,char space) {
		int left = 0;
		int div_pos = -1;
    Properties prop = new Properties();
		for (int i = 0; i < src.length; i++) {
			// Only the first divider in a pair counts, so later dividers stay in the value: with
			// '=' and ';', "a=b=c;" stores a -> "b=c".
			if (((src[i] == div) && (div_pos == -1))) {
				div_pos = i;
			}

			if (((src[i] == space) && (div_pos != -1))) {
        // Key and value are trimmed, and a repeated key replaces the earlier value because
        // setProperty overwrites it.
        prop.setProperty(new String(src, left, div_pos - left).trim(),
														 new String(src, div_pos+1,
																 i-div_pos-1).trim());
				left = i + 1;
				div_pos = -1;
			}
		}

		// Stores a final pair that has no closing separator, so "a=1;b=2" stores b -> "2" here.
		// Trailing text without a divider is dropped.
		if (left != src.length && div_pos!=-1) {
			prop.setProperty(new String(src, left, div_pos - left).trim(),
					new String(src,
										 div_pos + 1,
										 src.length - div_pos - 1).trim());
		}
    return prop;
  }
  /**
   * 字符串形式的属性转换为Properties形式
   * @param src char[]
   * @return Properties
   */
  public static Properties getStringProperties(char[] src) {
    // Pairs look like "user=a;pwd=b".
    return toProperties(src, '=', ';');
  }

  /**
   * 根据字符串获取Property
   * @param src String
   * @return Properties
   */
  public static Properties getStringProperties(String src) {
    return toProperties(src.toCharArray(), '=', ';');
  }

  /**
   * 传入key，将key=value 格式的字符串根据Key取出对应的Value
   * @param key String
   * @param keyValue String
   * @return String
   */
	public static String getKeyValue(String key, String keyValue) {
		// Only the first '=' splits. A missing '=' or one at index 0 gives null. The key
		// comparison ignores case but does not trim, so "Key=v" matches "key" but " key=v" does
		// not.
		int pos = keyValue.indexOf('=');
		if (pos <= 0) {
			return null;
		}

		if (keyValue.substring(0, pos).equalsIgnoreCase(key)) {
			return keyValue.substring(pos + 1);
		}
		else {
			return null;
		}
	}

  /**
   * getIniProperties 将Ini格式的文件转换为properties
   * @param iniString String
   * @return Properties
   */
  public static Properties getIniProperties(String iniString) throws Exception {
    // Encodes with Coded.encoding so that the stream overload, which decodes with the same
    // charset, sees the original characters.
    InputStream is = new ByteArrayInputStream(iniString.getBytes(Coded.encoding));
    try {
      return getIniProperties(is);
    }
    finally {
      if (is != null) {
        is.close();
      }
    }
  }

  /**
   * Reads to the end of the stream without closing it; closing is left to the caller.
   */
  public static Properties getIniProperties(InputStream is) throws Exception {
    BufferedReader bReader = new BufferedReader(new InputStreamReader(is,
        Coded.encoding));
    String tmpStr;
    Properties prop = new Properties();
    for (; ; ) {
      tmpStr = bReader.readLine();
      if (tmpStr == null) {
        break;
      }
      tmpStr = tmpStr.trim();
      int pos = tmpStr.indexOf('=');
      // Skips lines starting with '#', lines without '=', and lines starting with '='. A bracketed
      // section name has no '=' and is skipped, so keys from every section land in one flat
      // Properties, where later duplicates win.
      if (tmpStr.startsWith("#") || pos <= 0) {
        continue;
      }
      String key = tmpStr.substring(0, pos).trim();
      if (key.equals("")) {
        continue;
      }
      // A line ending in '=' stores an empty value. Otherwise the value after the first '=' is
      // trimmed, so "a = b=c" stores a -> "b=c".
      if (pos + 1 == tmpStr.length()) {
        prop.setProperty(key, "");
      }
      else {
        prop.setProperty(key, tmpStr.substring(pos + 1).trim());
      }
    }
    return prop;
  }

  /**
   * 将字符串格式化为类名
   * @param value String
   * @return String
   */
  public static String getClassFormat(String value) {
    // Upper-cases only the first character, so "userName" becomes "UserName"; an empty value
    // throws from substring(0, 1).
    return value.substring(0, 1).toUpperCase() + value.substring(1);
  }

  /**
   * 分解字符串为StringCollection
   * @param target String
   * @param key char
   * @return Collection
   */
  public static Collection split(String target, char key) {
    if (target == null) {
      throw new NullPointerException("Split source string is null");
    }
    char[] src = target.toCharArray();
    int left = 0;
    List list = new ArrayList();
		for (int i = 0; i < src.length; i++) {
			if (src[i] == key) {
				list.add(new String(src, left, i - left));
				left = i + 1;
			}
		}
		// When the text ends with the key, or is empty, an empty string is added in place of a
		// tail. So "a,b," gives [a, b, ""], "" gives [""], and adjacent keys give an empty piece
		// between them.
		if (left != src.length) {
			list.add(new String(src, left, src.length - left));
		}
    else {
      list.add("");
    }
    return list;
  }

  /**
   * 分解字符串为StringCollection
   * @param target String
   * @param key String
   * @return Collection
   */
  public static Collection split(String target, String key) throws
      Exception {
    if (target == null) {
      throw new Exception("Split source string is null");
    }
    if (key == null) {
      throw new Exception("Split spliter is null");
    }

    char[] src = target.toCharArray();
    char[] keyChars = key.toCharArray();
    int keyLen = keyChars.length;
    int left = 0;
    boolean bEquals;
    List list = new ArrayList();
    // Tries every start index where key still fits. On a match, i jumps so that the loop increment
    // lands just after the match, so matches never overlap. For example, "a::b" split on "::"
    // gives [a, b].
    for (int i = 0; i < src.length - keyLen + 1; i++) {
      bEquals = true;
      for (int j = 0; j < keyLen; j++) {
        if (src[i + j] != keyChars[j]) {
          bEquals = false;
          break;
        }
      }
      if (bEquals) {
        list.add(new String(src, left, i - left));
        left = i + keyLen;
        i = left - 1;
      }
    }
    // Same tail rule as the char overload: text ending in the key adds a final "".
    if (left != src.length) {
      list.add(new String(src, left, src.length - left));
    }
    else {
      list.add("");
    }
    return list;
  }

  /**
   * 拼接字符串把一个字符串列表拼成一个字符串并以参数中给出的分割串分割
   * @param list List
   * @param split String
   * @return String
   */
	public static String listToStr(List<String> list, String split) {
		StringBuffer tmpBuf = new StringBuffer();
		for (int i = 0; i < list.size(); i++) {
			// Appends split after every element and then cuts the last one off, so [a, b] with ","
			// builds "a,b," and returns "a,b". A null element appears as the text "null".
			tmpBuf.append(list.get(i)).append(split);
		}
		// An empty list leaves nothing to trim, and an empty split needs no trimming.
		if(split.length()>0 && tmpBuf.length()>0){
			tmpBuf.setLength(tmpBuf.length() - split.length());
		}
		return tmpBuf.toString();
	}
	
  /**
   * 将字符串格式化为属性名
   * @param value String
   * @return String
   */
  public static String getPropertyFormat(String value) {
    // Lower-cases only the first character, so "UserName" becomes "userName"; an empty value
    // throws.
    return value.substring(0, 1).toLowerCase() + value.substring(1);
  }

  /**
   * 将字符串转换为Map的层次形式
   * @return Map
   */
  public static Map strObjToMap(String src) {
    // Starts the shared cursor at byte 0 of src as encoded by Coded.
    BytesRec rec=new BytesRec(Coded.getBytes(src),0);
    return strObjToMap(rec);
  }

  /**
   * Text up to '=' is a key and text up to ';' is its value. '{' opens a list named by the last
   * key, each '[' inside it parses a nested map by recursion, ']' ends that map, and '}' stores
   * the list. Text is trimmed and percent-unescaped, so delimiters can appear inside values as
   * %XX. Example: "a=1;l={[b=2;]};" gives {a=1, l=[{b=2}]}.
   */
  private static Map strObjToMap(BytesRec rec){
    byte[] b=rec.getBytes();
    int i;
    Map map=new HashMap();
    Collection col=null;
    String curKey=null;
    String key=null;
    String strObj=null;
    int start=rec.getPos();
    // Ordinary bytes only advance i; the text since start is taken when the next delimiter
    // arrives.
    for(i=rec.getPos();i<b.length;){
      if(b[i]=='{'){
        col=new ArrayList();
        curKey=key;
        key=null;
      }
      else if(b[i]=='}'){
        map.put(curKey,col);
      }
      else if(b[i]=='['){
        key=null;
        strObj=null;
        rec.setPos(i+1);
        col.add(strObjToMap(rec));
        // Resumes at the ']' that ended the nested map, and the shared step below moves past it.
        i=rec.getPos();
      }
      else if(b[i]==']'){
        key=null;
        strObj=null;
        rec.setPos(i);
        return map;
      }
      else if(b[i]==';'){
        strObj=unEscape( Coded.toString(b,start,i-start).trim());
        if(key!=null){
          map.put(key,strObj);
        }
      }
      else if(b[i]=='='){
        key=unEscape( Coded.toString(b,start,i-start).trim());
      }
      else {
        i++;
        continue;
      }
      // Each delimiter ends the current token, so the next token starts right after it.
      start=i+1;
      i++;
    }
    b=null;
    return map;
  }
  
  /**
	 * 判断字符串是否是整数
	 */
  public static boolean isNumeric(String str){
  	// Accepts only the digits 0-9, with no sign or decimal point. Because \d* also matches
  	// nothing, the empty string counts as numeric.
  	if(str.matches("\\d*")){
  		return true;
  	}else{
  		return false;
  	}
  }

}
