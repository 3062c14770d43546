package p.haeg.ads

import o.haeg.w.ReflectiveFieldReader

/**
 * Reads a String field found by name somewhere in an object graph.
 */
object ReflectionUtils {
    /**
     * Finds the object that declares a field named name within depth levels and reads that field
     * as a String. The result's path is the field name and its depth the bound searched, since
     * findByName gives only the declaring object.
     */
    @JvmStatic
    fun findFieldValue(obj: Any, name: String, depth: Int): SearchResult<String>? {
        val owner = ReflectiveFinder.findByName(name, obj, depth) ?: return null
        val value = ReflectiveFieldReader.readField(owner, name, String::class.java) ?: return null
        return SearchResult(value, name, owner, depth)
    }

    /**
     * The same search for the field named key within md levels; id is not used, as findByName
     * keeps no path.
     */
    @JvmStatic
    fun extractData(id: AdIdentifiers, obj: Any, key: String, md: Int): SearchResult<String>? =
        findFieldValue(obj, key, md)
}
