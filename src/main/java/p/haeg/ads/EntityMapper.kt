package p.haeg.ads

import android.database.Cursor

/**
 * Reads one stored row, at the cursor's position, as an entry.
 */
abstract class EntityMapper<T> {
    /**
     * The cursor may be null, and so may the returned entry.
     */
    abstract fun mapCursorToEntry(cursor: Cursor?): T?
}
