/*
 * Wraps android.util.Log and drops every message unless the static isDebug flag is true. The tag
 * comes from a Class's name, a String as given, or any other object's class name.
 */
package com.qy.selfrd.Utils;

/**
 * 日志输出，isDebug 为 true 时才打印
 */
public class Log {
    public static boolean isDebug = false;

    public static void i(Object tag, String msg) {
        if (isDebug) android.util.Log.i(getTag(tag), "" + msg);
    }

    public static void e(Object tag, String msg) {
        if (isDebug) android.util.Log.e(getTag(tag), "" + msg);
    }

    public static void e(Object tag, Throwable e) {
        if (isDebug) android.util.Log.e(getTag(tag), "" + e, e);
    }

    private static String getTag(Object tag) {
        if (tag instanceof Class) return ((Class<?>) tag).getName();
        if (tag instanceof String) return (String) tag;
        return tag == null ? "null" : tag.getClass().getName();
    }
}
