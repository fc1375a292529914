/*
 * Thin wrapper over android.util.Log. It accepts any object as a tag and prints full stack traces
 * for Throwables. The static isDebug flag decides whether info lines, toasts and dialogs appear;
 * error lines always go out. Toasts and dialogs are posted to the main looper, so callers on any
 * thread may use them.
 */
package com.qy.sdk_rx.Utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * 日志: info, toasts and dialogs only while debugging (RdInterImpl.setDebug); errors always.
 */
public class Log {
    public static boolean isDebug = false;

    private static String tag(Object tag) {
        if (tag instanceof String) {
            return (String) tag;
        }
        // A String tag is used as it is, a Class by its name, and anything else through
        // String.valueOf, so null becomes "null".
        return tag instanceof Class ? ((Class) tag).getName() : String.valueOf(tag);
    }

    public static void i(Object tag, String msg) {
        if (isDebug) {
            // Prefixing "" turns a null message into "null"; android.util.Log throws when the
            // message itself is null.
            android.util.Log.i(tag(tag), "" + msg);
        }
    }

    public static void e(Object tag, Object msg) {
        // A Throwable is written as its whole stack trace from getErrorLog; anything else is
        // written as its string value.
        android.util.Log.e(tag(tag), msg instanceof Throwable ? getErrorLog((Throwable) msg) : "" + msg);
    }

    public static String getErrorLog(Throwable e) {
        StringWriter sw = new StringWriter();
        e.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static void toast(final Context context, final String msg) {
        if (!isDebug || context == null) {
            return;
        }
        // A fresh main-looper handler is used on every call, so a worker thread never touches the
        // Toast directly.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A warning for the integrator, shown over the top activity.
     */
    public static void dialog(Object tag, final String msg) {
        // The warning is written to the error log before the debug check, so it is logged even
        // when no dialog is shown.
        e(tag, msg);
        // The activity is read now, on the calling thread, and the posted runnable uses that same
        // one.
        final Activity activity = AppUtils.getTopActivity();
        if (!isDebug || activity == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setMessage(msg).setPositiveButton("确定", null).show();
            }
        });
    }
}
