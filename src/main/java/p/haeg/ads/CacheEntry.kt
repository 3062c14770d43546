package p.haeg.ads

/**
 * A stats row: for one ad format, the ads counted and missed between the initial and the
 * collection time, the instance names seen and the data last synced.
 */
data class CacheEntry(
    var adFormat: Int = 0,
    var totalAds: Int = 0,
    var missedAds: Int = 0,
    var initialTime: Long = 0,
    var collectionTime: Long = 0,
    var lastSyncedData: String? = null,
    var instanceNames: List<String>? = null,
) {
    companion object {
        /**
         * SQLite fills id on insert. instance_name comes before last_synced_data, unlike the
         * property order; a positional mapper must follow the table.
         */
        const val TABLE = "cache_entry"

        /** The table in the column order [CacheEntryMapper] reads by position. */
        const val CREATE_TABLE = "CREATE TABLE $TABLE (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT, " +
            "ad_format INTEGER, " +
            "total_ads INTEGER, " +
            "missed_ads INTEGER, " +
            "initial_time INTEGER, " +
            "collection_time INTEGER, " +
            "instance_name TEXT, " +
            "last_synced_data TEXT)"
    }
}
