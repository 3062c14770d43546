package p.haeg.ads

object VersionComparator {
    /**
     * Compares dotted versions part by part as numbers, so "1.10" ranks above "1.9". A missing or
     * non-numeric part counts as 0.
     */
    @JvmStatic
    fun compare(a: String, b: String): Int {
        val left = a.split('.')
        val right = b.split('.')
        for (i in 0 until maxOf(left.size, right.size)) {
            // "1.2" and "1.2.0" are equal, while "1.2-beta" ranks below "1.2" because "2-beta"
            // counts as 0.
            val result = (left.getOrNull(i)?.toLongOrNull() ?: 0L)
                .compareTo(right.getOrNull(i)?.toLongOrNull() ?: 0L)
            if (result != 0) return result
        }
        return 0
    }
}
