/*
 * Integer codes naming ad kinds, kept as plain int constants rather than a Java enum, so callers
 * compare them with ==.
 */
package com.qy.selfrd.Datas;

public class ADEnum {
    public static final int Open = 1;
    public static final int Inter = 2;
    public static final int Quit = 3;
    public static final int Banner = 4;
    public static final int Video = 5;
    public static final int AGENT = 4;

}
