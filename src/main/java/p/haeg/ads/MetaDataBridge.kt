package p.haeg.ads

import android.app.Activity
import android.view.ViewGroup

/**
 * What the SDK asks of anything that holds a displayed ad: its container, its type, the activity
 * it shows in, and its release.
 */
interface MetaDataBridge {
    fun getContainerView(): ViewGroup?

    fun getAdType(): AdType

    fun attachActivity(activity: Activity?)

    fun onDetach()

    fun isValid(): Boolean

    fun release()

    /**
     * Null params can reach this, so an implementation must answer for null too.
     */
    fun accepts(payload: RequestParams?): Boolean
}
