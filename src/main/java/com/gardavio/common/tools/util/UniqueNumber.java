/*
 * Derives a machine identifier from network adapter hardware addresses by running an
 * operating-system network command and scanning its text output. getProcessString picks the
 * command from os.name and, as a side effect, sets the static DELIMITER that separates address
 * bytes in that output, so it must run before parsing. getMacAddresses collects addresses as
 * strings of two-digit hex bytes. getUniqueId returns the first address whose bytes are not all
 * equal, or an empty string.
 */
package com.gardavio.common.tools.util;

import com.gardavio.common.tools.util.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class UniqueNumber {
  /**
   * Set by getProcessString; holds the byte separator that the parser expects in the chosen
   * command's output.
   */
  private static char DELIMITER=' ';

  private static String getProcessString(){
    String name=System.getProperty("os.name").toLowerCase();
    if(name==null){
      return null;
    }
    // Each branch pairs a command with the separator this parser looks for in its output.
    if(name.indexOf("window")>=0){
      DELIMITER='-';
      return "ipconfig /all";
    }
    else if(name.indexOf("aix")>=0){
      DELIMITER='.';
      return "netstat -in";
    }
    else if(name.indexOf("openserver")>=0){
      DELIMITER=':';
      return "ifconfig -a";
    }
    else if(name.indexOf("linux")>=0){
      DELIMITER=':';
      return "ifconfig -a";
    }
    else{
      Log.error("License","System not supported OS["+name+"].");
      return null;
    }
  }

  public static String ALGORITHM = "DES";

  public static String getUniqueId() throws Exception {
    Iterator it=getMacAddresses().iterator();
    String tmpStr;
    String firstByte;
    while(it.hasNext()){
      tmpStr=(String)it.next();
      firstByte=null;
      // addresses whose six bytes are all the same are skipped
      for(int k=0;k<6;k++){
        if(firstByte==null){
          firstByte=tmpStr.substring(k*2,k*2+2);
        }
        else if(!firstByte.equalsIgnoreCase(tmpStr.substring(k*2,k*2+2))){
          return tmpStr;
        }
      }
    }
    // An empty string means no address with differing bytes was found.
    return "";
  }

  public static List getMacAddresses() throws Exception {
    Runtime rt = null;
    Process proc = null;
    InputStream in = null;
    ByteArrayOutputStream baos = null;
    try {
      rt = Runtime.getRuntime();
      // getProcessString runs here, so DELIMITER is set before the output is parsed below.
      proc = rt.exec(getProcessString());

      List ipconfig = new ArrayList();
      String tmpStr;

      baos = new ByteArrayOutputStream();

      in = proc.getInputStream();
      byte[] buf = new byte[4096];
      int l = 0;
      while ( (l = in.read(buf)) > 0) {
        baos.write(buf, 0, l);
      }

      int pos = -1;
      String tmpStr2;
      StringTokenizer stk;
      for(;;){
      // Rebuilt from the full output on each pass, because the window taken below replaces
      // tmpStr2.
      tmpStr2 = baos.toString();
        // pos carries over between passes, so each delimiter in the output is examined once, in
        // order.
        pos=tmpStr2.indexOf(DELIMITER,pos+1);
        if(pos>=0){
          // A delimiter at index 0 has no byte before it and is skipped.
          if (pos == 0) {
            continue;
          }
          tmpStr = "";
          if (pos == 1) {
            tmpStr2 = tmpStr2.substring(0,
                tmpStr2.length() - pos > 15 ? pos + 15 : tmpStr2.length());
          }
          else {
            // The window starts two characters before the delimiter (one when it sits at index 1)
            // and ends 15 after it. For "00-1A-2B-3C-4D-5E" the first '-' is at 2, so the window
            // is exactly those 17 characters.
            tmpStr2 = tmpStr2.substring(pos - 2,
                tmpStr2.length() - pos > 15 ? pos + 15 : tmpStr2.length());
          }
          stk = new StringTokenizer(tmpStr2, DELIMITER+"");
          int ct = 0;
          try {
            while (stk.hasMoreTokens()) {
              tmpStr2 = stk.nextToken().trim();
              // A one-character token is padded to two digits, so "A" becomes "0A".
              if (tmpStr2.length() != 2) {
                tmpStr += '0' + tmpStr2;
              }
              else {
                tmpStr += tmpStr2;
              }
              // A non-hex token ends the window through the exception. The window becomes an
              // address only when exactly six tokens parsed as values 0..255 before that point.
              int value=Integer.parseInt(tmpStr2,16);
              if(value<256&&value>=0){
                ct++;
              }
            }
          }
          catch (NumberFormatException nef){
          }
          if(ct==6){
            ipconfig.add(tmpStr);
          }
        }
        else{
          break;
        }
      }

      return ipconfig;
    }
    finally {
      if(in!=null) {
        in.close();
      }
      if(baos!=null){
        baos.close();
      }
      proc = null;
    }
  }
}
