package p.haeg.ads

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * How one poller runs: the delay before the first poll, the interval between polls, how many
 * polls at most and how long at most (after the initial delay), the scope it runs on, and where
 * it polls and where its result is handed over.
 */
class PollerConfig(
    val initialDelayMs: Long,
    val intervalMs: Long,
    val timesToPoll: Int,
    val scope: CoroutineScope,
    val workDispatcher: CoroutineDispatcher,
    val uiDispatcher: CoroutineDispatcher,
    val pollerId: String,
    val logFrom: String,
    val timeoutMs: Long = Long.MAX_VALUE,
) {
    /**
     * Bounded by the timeout rather than a number of polls.
     */
    constructor(
        initialDelayMS: Long,
        pollerTimeoutMS: Long,
        pollerDelayMultiplier: Long,
        coroutineScope: CoroutineScope,
        pollerName: String,
        pollerOwner: String,
    ) : this(
        initialDelayMS,
        pollerDelayMultiplier,
        Int.MAX_VALUE,
        coroutineScope,
        Dispatchers.Default,
        Dispatchers.Main,
        pollerName,
        pollerOwner,
        pollerTimeoutMS
    )
}
