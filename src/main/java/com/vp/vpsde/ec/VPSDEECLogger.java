/*
 * Forwards log messages and exceptions to ErrorReporter, prefixing string messages with the
 * current wall-clock time in square brackets.
 */
package com.vp.vpsde.ec;

import java.sql.Date;
import java.text.SimpleDateFormat;

import core.diagnostics.ErrorReporter;

public class VPSDEECLogger {
    /**
     * The pattern prints, for example, [14:03:07:512]; SS pads milliseconds to at least two
     * digits, so 5 ms shows as 05.
     */
    public static SimpleDateFormat timeFormat = new SimpleDateFormat(
            "HH:mm:ss:SS");

    public static void log(String message) {
        ErrorReporter.info(formatMessage(message));
    }

    public static void logWarning(String message) {
        ErrorReporter.logWarning(formatMessage(message));
    }

    public static void log(Throwable exception) {
        ErrorReporter.log(exception);
    }

    /**
     * Same path as log(String): both go to ErrorReporter.info with the timestamp prefix.
     */
    public static void logStatus(String message) {
        ErrorReporter.info(formatMessage(message));
    }

    /**
     * The Throwable variants pass straight through to ErrorReporter without a timestamp.
     */
    public static void logWarning(Throwable message) {
        ErrorReporter.warn(message);
    }

    public static String formatMessage(String message) {
        return "[" + timeFormat.format(new Date(System.currentTimeMillis()))
                + "] " + message;
    }
}
