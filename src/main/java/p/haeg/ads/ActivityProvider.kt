/*
 * Resume and pause keep a weak reference to the front activity, and start and stop keep a counter,
 * so neither holds an activity alive. AppHarbr.initialize unregisters before registering, so a
 * repeated start does not deliver each callback twice.
 */
package p.haeg.ads

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Follows the app's activities once the SDK's start registers it: the activity last resumed and
 * whether any activity is started.
 */
object ActivityProvider : Application.ActivityLifecycleCallbacks {
    private var current: WeakReference<Activity>? = null
    private var started = 0

    fun currentActivity(): Activity? = current?.get()

    fun isInForeground(): Boolean = started > 0

    override fun onActivityResumed(activity: Activity) {
        current = WeakReference(activity)
    }

    override fun onActivityPaused(activity: Activity) {
        // Identity check: a late pause from an older activity does not clear a newer one that has
        // already resumed.
        if (current?.get() === activity) current = null
    }

    override fun onActivityStarted(activity: Activity) {
        started++
    }

    override fun onActivityStopped(activity: Activity) {
        started--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
