package p.haeg.ads

import android.util.Log

/**
 * Reports SDK events to the log, with the text and the info of the request they concern.
 */
object EventReporter {
    fun report(event: ReportEvent, message: String, requestInfo: String) {
        // Logged at warning level under the error reporter's tag.
        Log.w(ErrorReporter.TAG, "$event: $message\n$requestInfo")
    }
}
