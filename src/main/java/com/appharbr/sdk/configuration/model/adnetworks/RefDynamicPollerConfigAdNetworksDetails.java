package com.appharbr.sdk.configuration.model.adnetworks;

/**
 * How a network's poller runs: the delay before the first poll, the interval between polls and
 * how many polls are made.
 */
public class RefDynamicPollerConfigAdNetworksDetails {
    private final long initialDelayMs;
    private final long intervalMs;
    private final int timesToPoll;

    public RefDynamicPollerConfigAdNetworksDetails(long initialDelayMs, long intervalMs, int timesToPoll) {
        this.initialDelayMs = initialDelayMs;
        this.intervalMs = intervalMs;
        this.timesToPoll = timesToPoll;
    }

    public long component1() {
        return initialDelayMs;
    }

    public long component2() {
        return intervalMs;
    }

    public int component3() {
        return timesToPoll;
    }

    public long getInitialDelayMS() {
        return initialDelayMs;
    }

    /**
     * The time all polls take: the interval times the number of polls.
     */
    public long getTimeoutMS() {
        // For example, an interval of 500 ms and 6 polls give 3000 ms, and 0 polls give 0.
        return intervalMs * timesToPoll;
    }

    public long getDelayMultiplier() {
        return intervalMs;
    }
}
