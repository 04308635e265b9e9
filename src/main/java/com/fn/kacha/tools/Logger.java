/*
 * Each method forwards to LogUtils under its single tag. d, debug, log, trace and info all go to
 * LogUtils.d, so they write nothing outside debug builds. e and error always go to LogUtils.e.
 */
package com.fn.kacha.tools;

/**
 * Newer name of {@link LogUtils}; every call goes to it.
 */
public class Logger {

    private Logger() {
    }

    public static void d(String msg) {
        LogUtils.d(msg);
    }

    public static void debug(String msg) {
        LogUtils.d(msg);
    }

    public static void log(String msg) {
        LogUtils.d(msg);
    }

    public static void trace(String msg) {
        LogUtils.d(msg);
    }

    public static void info(String msg) {
        LogUtils.d(msg);
    }

    public static void e(String msg) {
        LogUtils.e(msg);
    }

    public static void error(String msg) {
        LogUtils.e(msg);
    }

    /**
     * The message is String.valueOf(tr), the throwable's toString, so the line names its class and
     * message. A null tr gives "null".
     */
    public static void error(Throwable tr) {
        LogUtils.e(String.valueOf(tr), tr);
    }

    public static void logException(Throwable tr) {
        LogUtils.e(String.valueOf(tr), tr);
    }
}
