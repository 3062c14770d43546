/*
 * Converts cache entries to and from database rows. Cursor columns are read by position, while
 * writes use column names. The instance name list is stored as a JSON string through one Gson
 * instance.
 */
package p.haeg.ads

import android.content.ContentValues
import android.database.Cursor
import com.google.gson.GsonBuilder
import com.google.gson.JsonIOException
import com.google.gson.reflect.TypeToken

class CacheEntryMapper : EntityMapper<CacheEntry>() {

    private val gson = GsonBuilder().create()

    override fun mapCursorToEntry(cursor: Cursor?): CacheEntry? {
        cursor ?: return null
        return with(cursor) {
            CacheEntry().apply {
                adFormat = getInt(1)
                totalAds = getInt(2)
                missedAds = getInt(3)
                initialTime = getLong(4)
                collectionTime = getLong(5)
                lastSyncedData = getString(7)
                // Column 6 holds the JSON list, and a null string gives a null list from Gson.
                instanceNames = gson.fromJson(
                    getString(6),
                    object : TypeToken<List<String>>() {}.type,
                )
            }
        }
    }

    fun mapEntryToValues(entry: CacheEntry): ContentValues =
        ContentValues().apply {
            put("ad_format", entry.adFormat)
            put("total_ads", entry.totalAds)
            put("missed_ads", entry.missedAds)
            put("initial_time", entry.initialTime)
            put("collection_time", entry.collectionTime)
            put("last_synced_data", entry.lastSyncedData)
            // If serialization throws JsonIOException, the error is reported and the instance_name
            // column is left out of the values.
            try {
                put("instance_name", gson.toJson(entry.instanceNames))
            } catch (e: JsonIOException) {
                ErrorReporter.report(e)
            }
        }
}
