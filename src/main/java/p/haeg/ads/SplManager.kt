package p.haeg.ads

import org.json.JSONArray
import java.util.regex.Pattern

/**
 * Holds the pattern made of the "spl" array's entries as alternatives; null when the array is
 * missing or empty.
 */
class SplManager {
    private var pattern: Pattern? = null

    fun update(spl: JSONArray?) {
        pattern = spl?.takeIf { it.length() > 0 }
            ?.let { array -> Pattern.compile((0 until array.length()).joinToString("|") { array.getString(it) }) }
    }

    fun getPattern(): Pattern? = pattern
}
