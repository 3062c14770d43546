package p.haeg.ads

import o.haeg.w.ReflectiveFieldReader

/**
 * Reads a String found somewhere in an object graph: by its field's name, or by its ending.
 */
object ReflectionUtils {
    /**
     * Finds the object that declares a field named name within depth levels and reads that field
     * as a String. The result's path is the field name and its depth the bound searched, since
     * findByName gives only the declaring object.
     */
    @JvmStatic
    fun findFieldValue(obj: Any, name: String, depth: Int): SearchResult<String>? {
        // Null when no object within depth declares the field.
        val owner = ReflectiveFinder.findByName(name, obj, depth) ?: return null
        val value = ReflectiveFieldReader.readField(owner, name, String::class.java) ?: return null
        return SearchResult(value, name, owner, depth)
    }

    /**
     * The first String within md levels of obj that ends with key, the rule the extractors apply
     * to a details key. id is not used, as no cached search matches by ending.
     */
    @JvmStatic
    fun extractData(id: AdIdentifiers, obj: Any, key: String, md: Int): SearchResult<String>? =
        ReflectiveFinder.collectMatches(String::class.java, obj, md).firstOrNull { it.endsWith(key) }
            ?.let { SearchResult(it, key, obj, md) }
}
