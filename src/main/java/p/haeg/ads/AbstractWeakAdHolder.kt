/*
 * Holds the ad view and its activity only through weak references, so the holder does not keep
 * either alive. attachActivity, onDetach and release share the activityDetached flag. After a
 * detach, the next activity passed in is released again straight away. release clears the
 * hierarchy listener and both references, then resets the flag so the holder can be attached
 * again.
 */
package p.haeg.ads

import android.app.Activity
import android.view.ViewGroup

import java.lang.ref.WeakReference

/**
 * Keeps the ad view and its activity through weak references.
 */
abstract class AbstractWeakAdHolder : MetaDataBridge {

    var viewRef: WeakReference<Any>? = null
    var activityRef: WeakReference<Activity>? = null
    var activityDetached: Boolean = false

    val activity: Activity? get() = activityRef?.get()

    open val adObject: Any? get() = viewRef?.get()

    override fun getContainerView(): ViewGroup? = viewRef?.get() as? ViewGroup

    override fun getAdType(): AdType = AdType.UNKNOWN

    override fun attachActivity(activity: Activity?) {
        // A null activity is ignored and the current reference is left in place.
        if (activity == null) return
        activityRef = WeakReference(activity)
        // If a detach has already happened, the activity just stored is released again at once.
        if (activityDetached) {
            onDetach()
        }
    }

    override fun onDetach() {
        AdUtils.releaseActivity(activityRef)
        activityDetached = true
    }

    override fun isValid(): Boolean = true

    override fun release() {
        (viewRef?.get() as? ViewGroup)?.setOnHierarchyChangeListener(null)
        viewRef?.clear()
        activityRef?.clear()
        activityRef = null
        activityDetached = false
    }

    override fun accepts(payload: RequestParams?): Boolean = false
}
