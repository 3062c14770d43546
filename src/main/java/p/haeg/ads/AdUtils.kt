package p.haeg.ads

import android.app.Activity
import android.content.Context
import com.appharbr.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference

object AdUtils {
    /**
     * Values the reflective searches neither enter nor match: boxed primitives, classes and
     * contexts. Strings are matched, and have no fields to enter.
     */
    @JvmStatic
    fun isIgnored(value: Any): Boolean =
        value is Number || value is Boolean || value is Char || value is Class<*> || value is Context

    /**
     * Class.forName also initializes the class when it is found. Only a missing class gives false;
     * other loading errors propagate.
     */
    @JvmStatic
    fun isClassAvailable(className: String): Boolean =
        try {
            Class.forName(className)
            true
        } catch (e: ClassNotFoundException) {
            false
        }

    fun releaseActivity(activityRef: WeakReference<Activity>?) {
        activityRef?.clear()
    }

    /**
     * A null list supports no format.
     */
    fun isFormatSupported(adFormats: List<AdFormat>?, adFormat: AdFormat): Boolean =
        adFormats?.contains(adFormat) == true

    /**
     * A null context always gives false, whatever the tracker reports.
     */
    fun isAppInForeground(context: Context?, tracker: ActivityProvider): Boolean =
        context != null && tracker.isInForeground()
}

/**
 * True while the referenced activity exists and is not finishing.
 */
fun WeakReference<Activity>.isValid(): Boolean = get()?.isFinishing == false
