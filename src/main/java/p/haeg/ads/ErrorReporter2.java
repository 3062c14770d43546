package p.haeg.ads;

import android.util.Log;

/**
 * Reports SDK errors of a known type, with the ad they concern, to the log.
 */
public final class ErrorReporter2 {
    public static void report(ErrorType errorType, String message, AdErrorInfo adErrorInfo) {
        Log.e(ErrorReporter.TAG, errorType + " " + adErrorInfo + ": " + message);
    }
}
