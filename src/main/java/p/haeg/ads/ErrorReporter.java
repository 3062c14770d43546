package p.haeg.ads;

import android.util.Log;

/**
 * Reports caught errors, SDK errors of a known type with the ad they concern, and debug messages
 * to the log.
 */
public final class ErrorReporter {
    public static final String TAG = "AdSdk";

    public static void report(Throwable throwable) {
        // String.valueOf keeps a null throwable from throwing here; it is logged as "null".
        Log.e(TAG, String.valueOf(throwable), throwable);
    }

    public static void report(ErrorType errorType, String message, AdErrorInfo adErrorInfo) {
        Log.e(TAG, errorType + " " + adErrorInfo + ": " + message);
    }

    public static void log(String message) {
        Log.d(TAG, message);
    }
}
