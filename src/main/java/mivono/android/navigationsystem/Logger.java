/*
 * Sends log messages to logcat and to a file, each switched on by BuildConfig.DEBUG, which is
 * false in the build constants shown, so every call here then does nothing. File output needs init
 * first: it picks a writable directory and opens the writer, and until that succeeds logToFile
 * drops messages. Each level has a short form that adds the fixed tag and a tagged form that does
 * the work.
 */
package mivono.android.navigationsystem;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class Logger {
    private static final String logTag = "valsaren.navigationsystem";
    /**
     * Both switches are read once, when the class loads, and cannot change afterwards.
     */
    private static final boolean logEnabled = BuildConfig.DEBUG;
    private static final boolean fileLogEnabled = BuildConfig.DEBUG;
    private static final String logFileName = "evtavo_debug.log";

    /**
     * SimpleDateFormat keeps mutable state, so each thread gets its own instance; timestamps are
     * in GMT with milliseconds.
     */
    private static final ThreadLocal<DateFormat> DATE_FORMAT = new ThreadLocal<DateFormat>() {
        @Override
        protected DateFormat initialValue() {
            DateFormat df = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss.SSS", Locale.US);
            df.setTimeZone(TimeZone.getTimeZone("GMT"));
            return df;
        }
    };

    /**
     * Null until initFileLogging opens the file; while null, file logging is skipped.
     */
    private static PrintWriter logWriter;

    /**
     * Each call opens the file again from the start and replaces the writer.
     */
    public static void init(Context context) {
        if (logEnabled) {
            Log.d(logTag, "Logger.init ()");
        }
        if (fileLogEnabled) {
            initFileLogging(context);
        }
    }

    public static void LogD(String msg) {
        Logger.LogD(logTag, msg);
    }

    public static void LogI(String msg) {
        Logger.LogI(logTag, msg);
    }

    public static void LogW(String msg) {
        Logger.LogW(logTag, msg);
    }

    public static void LogE(String msg) {
        Logger.LogE(logTag, msg);
    }

    public static void LogE(String msg, Throwable e) {
        Logger.LogE(logTag, msg, e);
    }

    public static void LogD(String tag, String msg) {
        if (logEnabled) {
            Log.d(tag, msg);
        }
        if (fileLogEnabled) {
            logToFile(tag, msg);
        }
    }

    public static void LogI(String tag, String msg) {
        if (logEnabled) {
            Log.i(tag, msg);
        }
        if (fileLogEnabled) {
            logToFile(tag, msg);
        }
    }

    public static void LogW(String tag, String msg) {
        if (logEnabled) {
            Log.w(tag, msg);
        }
        if (fileLogEnabled) {
            logToFile(tag, msg);
        }
    }

    public static void LogE(String tag, String msg) {
        if (logEnabled) {
            Log.e(tag, msg);
        }
        if (fileLogEnabled) {
            logToFile(tag, msg);
        }
    }

    public static void LogE(String tag, String msg, Throwable e) {
        if (logEnabled) {
            Log.e(tag, msg, e);
        }
        if (fileLogEnabled) {
            // The file gets only the exception's message, while logcat gets the full stack trace.
            logToFile(tag, msg + ": " + e.getMessage());
        }
    }

    /**
     * A null exception is ignored; otherwise the full stack trace goes to the file under the
     * default tag.
     */
    public static void OnException(Exception e) {
        if (logEnabled && e != null) {
            e.printStackTrace();
        }
        if (fileLogEnabled && e != null) {
            final StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            logToFile(logTag, sw.toString());
        }
    }

    private static void logToFile(String tag, String msg) {
        if (logWriter == null) {
            return;
        }
        logWriter.print(String.format(Locale.US, "[%s] [%s] %s\n",
                DATE_FORMAT.get().format(new Date()), tag, msg));
        // PrintWriter's auto-flush does not cover print, so each line is flushed explicitly to
        // reach the file at once.
        logWriter.flush();
    }

    private static File getLogDirectory(Context context) {
        // Candidates are tried in order: a fixed external storage path, the app's external files
        // directory, public Downloads, then internal app storage, which is returned without a
        // write check.
        File logDir = new File("/sdcard/");
        if (logDir.canWrite()) {
            return logDir;
        }

        logDir = context.getExternalFilesDir(null);
        if (logDir != null && logDir.canWrite()) {
            return logDir;
        }

        logDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (logDir != null && logDir.canWrite()) {
            return logDir;
        }

        logDir = context.getFilesDir();
        return logDir;
    }

    private static void initFileLogging(Context context) {
        File logDir = getLogDirectory(context);
        Log.d(logTag, "Log directory: " + logDir);
        if (!logDir.exists()) {
            // When the directory cannot be made, the writer stays null and file logging stays off.
            if (!logDir.mkdirs()) {
                Log.d(logTag, "Failed to create log directory: " + logDir);
                return;
            }
        }

        File logFile = new File(logDir, logFileName);
        try {
            // FileOutputStream without append truncates an existing log file.
            logWriter = new PrintWriter(new FileOutputStream(logFile), true);
        } catch (FileNotFoundException e) {
            Log.d(logTag, "Failed to create log file " + logFile + ": " + e.getMessage());
        }
    }
}
