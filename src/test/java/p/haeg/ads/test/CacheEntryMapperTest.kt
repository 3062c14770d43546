/*
 * Round-trips one CacheEntry, list field included, through an in-memory SQLite table with
 * CacheEntryMapper. It expects the row read back to equal the entry written.
 */
package p.haeg.ads.test

import android.database.sqlite.SQLiteDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import p.haeg.ads.CacheEntry
import p.haeg.ads.CacheEntryMapper

@RunWith(RobolectricTestRunner::class)
class CacheEntryMapperTest {
    @Test
    fun rowWrittenAndReadBackGivesSameEntry() {
        val mapper = CacheEntryMapper()
        val entry = CacheEntry(2, 10, 3, 1000L, 2000L, "synced", listOf("inst1", "inst2"))
        // A null path makes SQLiteDatabase.create open an in-memory database, so nothing persists
        // between runs.
        val db = SQLiteDatabase.create(null)
        db.execSQL(CacheEntry.CREATE_TABLE)
        db.insert(CacheEntry.TABLE, null, mapper.mapEntryToValues(entry))
        db.rawQuery("SELECT * FROM ${CacheEntry.TABLE}", null).use {
            it.moveToFirst()
            assertEquals(entry, mapper.mapCursorToEntry(it))
        }
    }
}
