package com.velnenor.venturus.companion.util;

import android.util.Log;

public final class LogUtils {

    /**
     * Declared as a compile-time constant, so code that checks it can be dropped at compile time
     * when it is false.
     */
    public static final boolean DEBUG = true;
    private static final String LOG_FORMAT = "[%s] %s";

    /**
     * This tag is static and mutable, so setApplicationTag changes the tag for every later call
     * from any class.
     */
    private static String LOG_TAG = "GENERIC_TAG";

    private LogUtils() {
        // left empty on purpose
    }

    /**
     * Sets the main log tag for your application. The tag serves to identify the application and possibly the specific component.
     * 
     * @param tag The tag to identify your application.
     */
    public static void setApplicationTag(String tag) {
        LOG_TAG = tag;
    }

    /**
     * Gets the main log tag provided earlier. If not set, the generic one will be returned.
     * 
     * @return The main log tag.
     */
    public static String getApplicationTag() {
        return LOG_TAG;
    }

    /**
     * Sends a verbose log message.
     * 
     * @param classTag The class tag to identify the source of a log message. 
     * @param msg The message to be logged.
     */
    public static void v(final String classTag, final String msg) {
        // msg is passed as a format argument, not as the format, so a '%' in it is printed
        // literally. A null msg prints as "null".
        Log.v(LOG_TAG, String.format(LOG_FORMAT, classTag, msg));
    }

    /**
     * Sends an error log message.
     * 
     * @param classTag The class tag to identify the source of a log message. 
     * @param msg The message to be logged.
     */
    public static void e(final String classTag, final String msg) {
        Log.e(LOG_TAG, String.format(LOG_FORMAT, classTag, msg));
    }

    /**
     * Sends an error log message and log the exception.
     * 
     * @param classTag The class tag to identify the source of a log message. 
     * @param msg The message to be logged.
     * @param t An exception to log.
     */
    public static void e(final String classTag, final String msg, final Throwable t) {
        Log.e(LOG_TAG, String.format(LOG_FORMAT, classTag, msg), t);
    }

    /**
     * Sends an error log message and log the exception.
     * 
     * @param classTag The class tag to identify the source of a log message. 
     * @param t An exception to log.
     */
    public static void e(final String classTag, final Throwable t) {
        // Logs "[classTag] " with an empty message, followed by the throwable's stack trace.
        e(classTag, "", t);
    }

    /**
     * Sends a warning log message.
     * 
     * @param classTag The class tag to identify the source of a log message. 
     * @param msg The message to be logged.
     */
    public static void w(final String classTag, final String msg) {
        Log.w(LOG_TAG, String.format(LOG_FORMAT, classTag, msg));
    }

    /**
     * Sends a warn log message and log the exception
     * 
     * @param classTag The class tag to identify the source of a log message. 
     * @param msg The message to be logged.
     * @param t An exception to log.
     */
    public static void w(final String classTag, final String msg, final Throwable t) {
        Log.w(LOG_TAG, String.format(LOG_FORMAT, classTag, msg), t);
    }

    /**
     * Sends a warn log message and log the exception
     * 
     * @param classTag The class tag to identify the source of a log message. 
     * @param t An exception to log.
     */
    public static void w(final String classTag, final Throwable t) {
        // Logs "[classTag] " with an empty message, followed by the throwable's stack trace.
        w(classTag, "", t);
    }

    /**
     * Sends a debug log message.
     * 
     * @param classTag The class tag to identify the source of a log message. 
     * @param msg The message to be logged.
     */
    public static void d(final String classTag, final String msg) {
        Log.d(LOG_TAG, String.format(LOG_FORMAT, classTag, msg));
    }
}
