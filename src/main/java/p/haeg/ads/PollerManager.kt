package p.haeg.ads

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull

object PollerManager {

    /**
     * After the initial delay, asks the source once per interval until it gives a value or the
     * polls or the timeout run out, then hands the value, or null, to onUiUpdate on the UI
     * dispatcher.
     */
    fun <T> start(config: PollerConfig, source: () -> T?, onUiUpdate: (T?) -> Unit): Job =
        config.scope.launch(config.workDispatcher) {
            delay(config.initialDelayMs)
            var result: T? = null
            // The timeout covers only the polls, not the initial delay. On timeout the result is
            // still null.
            withTimeoutOrNull(config.timeoutMs) {
                for (poll in 0 until config.timesToPoll) {
                    // There is no delay before the first poll. With an initial delay of 100 and an
                    // interval of 50, polls run at about 100, 150 and 200 ms.
                    if (poll > 0) delay(config.intervalMs)
                    result = source()
                    if (result != null) break
                }
            }
            // Also reached on timeout or when the polls run out, then with null.
            withContext(config.uiDispatcher) {
                onUiUpdate(result)
            }
        }
}
