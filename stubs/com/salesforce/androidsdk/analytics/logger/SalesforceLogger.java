// Stand-in for the sign-in SDK's component logger (the real SDK is not available).
package com.salesforce.androidsdk.analytics.logger;

import android.content.Context;
import android.util.Log;
import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One logger, and one log file, per component. Entries go to Android's log and to the file.
 */
public class SalesforceLogger {

    /** From the most to the least severe; a logger writes entries at its level or above. */
    public enum Level { OFF, ERROR, WARN, INFO, DEBUG, VERBOSE }

    private static final Map<String, SalesforceLogger> LOGGERS = new LinkedHashMap<>();

    private final FileLogger fileLogger;
    private volatile Level logLevel = Level.INFO;

    private SalesforceLogger(FileLogger fileLogger) {
        this.fileLogger = fileLogger;
    }

    /**
     * The components that have a logger in this process.
     */
    public static synchronized List<String> getComponents() {
        return new ArrayList<>(LOGGERS.keySet());
    }

    public static synchronized SalesforceLogger getLogger(String componentName, Context context) {
        SalesforceLogger logger = LOGGERS.get(componentName);
        if (logger == null) {
            File dir = new File(context.getApplicationContext().getFilesDir(), "logs");
            logger = new SalesforceLogger(new FileLogger(new File(dir, componentName + ".log")));
            LOGGERS.put(componentName, logger);
        }
        return logger;
    }

    public FileLogger getFileLogger() {
        return fileLogger;
    }

    public void setLogLevel(Level level) {
        logLevel = level;
    }

    public void e(String tag, String message, Throwable throwable) {
        log(Level.ERROR, tag, message, throwable);
    }

    public void w(String tag, String message, Throwable throwable) {
        log(Level.WARN, tag, message, throwable);
    }

    public void i(String tag, String message, Throwable throwable) {
        log(Level.INFO, tag, message, throwable);
    }

    private void log(Level level, String tag, String message, Throwable throwable) {
        if (logLevel.ordinal() < level.ordinal()) {
            return;
        }
        String text = throwable == null ? message : message + "\n" + Log.getStackTraceString(throwable);
        switch (level) {
            case ERROR:
                Log.e(tag, text);
                break;
            case WARN:
                Log.w(tag, text);
                break;
            default:
                Log.i(tag, text);
                break;
        }
        fileLogger.addLogLine(System.currentTimeMillis() + " " + level + "/" + tag + ": " + text);
    }
}
