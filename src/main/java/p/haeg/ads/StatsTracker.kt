package p.haeg.ads

/**
 * Holds how many stats rows are kept, read from the remote config's "dp_max_stats" (5 by default).
 */
class StatsTracker {
    /**
     * Stays 5 until update() runs.
     */
    var maxStats = 5

    fun update() {
        // Read from the config directly: update runs while AdConfigManager is still being built.
        maxStats = ConfigProvider.getRemoteConfig().getInt("dp_max_stats", 5)
    }
}
