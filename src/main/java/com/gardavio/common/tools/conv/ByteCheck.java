/*
 * Folds characters into one char checksum by XOR-ing each one into a seed value. The string, array
 * and stream overloads all feed the private loop, which is bounded by a length.
 */
package com.gardavio.common.tools.conv;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ByteCheck
{ 
    /**
     * Only the first len chars count, so stale data in a partly filled read buffer is ignored.
     * With seed 0, "AB" gives 65 ^ 66 = 3.
     */
    private static char encode(char[] chars, char code, int len)
    {
        for(int i = 0; i < len; i++)
            code = (char)(code ^ chars[i]);

        return code;
    }

    public static char encode(char[] chars, char code)
    {
        return encode(chars, code, chars.length);
    }

    public static char encode(String source, char code)
    {
        return encode(source.toCharArray(), code);
    }    

    public static char encode(InputStream steam, char code) throws IOException
    {
        InputStreamReader reader = new InputStreamReader(steam, Coded.encoding);
        char[] chars = new char[2048];
        int len = 0;
        while ((len = reader.read(chars)) != -1)
            code = encode(chars, code, len);
    
        return code;
    }
}
