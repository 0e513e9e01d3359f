/*
 * Short codes 1 to 9 naming value types, plus a helper that maps true to 1 and false to 0 as a
 * short.
 */
package com.gardavio.common.tools.util;

public class Types {
  public static final short STRING=1;
  public static final short INTEGER=2;
  public static final short FLOAG=3;
  public static final short DOUBLE=4;
  public static final short BIGDECIMAL=5;
  public static final short DATE=6;
  public static final short TIME=7;
  public static final short DATETIME=8;
  public static final short BYTES=9;


  public static short convertBooleanToShort(boolean b){
    return ((short)(b?1:0));
  }
}
