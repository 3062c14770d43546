package p.haeg.ads

import android.content.Context
import android.content.SharedPreferences
import com.appharbr.sdk.engine.AppHarbr

/**
 * The values the SDK keeps in the app's SharedPreferences, in the file [NAME].
 */
class SdkPreferences private constructor(private val prefs: SharedPreferences) {

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = prefs.getBoolean(key, defaultValue)

    /**
     * apply() writes to disk in the background, but the value reads back at once in this process.
     */
    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    companion object {
        const val NAME = "p.haeg.ads"

        // Throws NullPointerException while AppHarbr has no context; a new wrapper is built on
        // each call.
        fun getInstance(): SdkPreferences =
            SdkPreferences(AppHarbr.getContext()!!.getSharedPreferences(NAME, Context.MODE_PRIVATE))
    }
}
