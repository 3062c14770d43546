/*
 * Watches a fullscreen ad and reports it once it stays on screen longer than timeLimit seconds.
 * fillEventsData wires the display, close and block events to handlers. Display handlers keep weak
 * references to the activity or dialog and start a single close timer, while close and block
 * cancel it. When the timer expires, checkCurrentActivity checks the dialog first, then the
 * activity class against classNames, and posts BEFORE_AD_FORCE_CLOSED with the follow-up action.
 * releaseResources cancels the timer and drops all references.
 */
package p.haeg.ads

import android.app.Activity
import android.app.Dialog
import com.appharbr.sdk.engine.AdBlockReason
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import java.lang.ref.WeakReference
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class FullscreenAdMonitor(
    val eventBus: EventBus,
    coroutineScope: CoroutineScope,
    private val mediation: AdSdk,
    val adNetwork: AdSdk,
    private val adFormat: AdFormat,
    classNameList: List<String>,
) : BaseAdController(),
    EventsDataProvider {

    /**
     * Limit in seconds; zero or less keeps startCloseTimer from scheduling anything.
     */
    @Volatile
    var timeLimit: Long = 0
    private var activityRef: WeakReference<Activity>? = null
    private var dialogRef: WeakReference<Dialog>? = null
    private var closeJob: Job? = null
    val scope: CoroutineScope = coroutineScope
    private val classNames: List<String> = classNameList
    /**
     * Read once from ConfigProvider when the monitor is built.
     */
    var config = ConfigProvider.getRemoteConfig()
        private set
    override val eventsData: MutableList<EventData<*>> = mutableListOf()

    /**
     * A disabled monitor returns null without calling super.create, so onDoneCallback is not
     * passed on.
     */
    override fun create(onDoneCallback: () -> Unit): BaseAdController? {
        if (isDisabled()) {
            return null
        }
        super.create(onDoneCallback)
        return this
    }

    override fun fillEventsData() {
        eventsData.add(EventData(AdEventType.ON_AD_ACTIVITY_DISPLAYED, ::onAdDisplayActivity))
        eventsData.add(EventData(AdEventType.ON_AD_DIALOG_DISPLAYED, ::onAdDisplayDialog))
        eventsData.add(EventData(AdEventType.ON_AD_CLOSED, ::onAdClosed))
        eventsData.add(EventData(AdEventType.ON_AD_BLOCKED, ::onAdBlocked))
    }

    fun isDisabled(): Boolean {
        // The monitor counts as enabled only once a configuration exists and the SDK is
        // initialized, and then only for a supported format; every other state disables it.
        if (SdkState.getConfiguration() != null && SdkState.isInitialized())
            return !AdUtils.isFormatSupported(SdkState.getConfiguration()?.adFormats, adFormat)
        return true
    }

    private fun hideDialogAndReport() {
        // Hiding a dialog must happen on the main thread; if the dialog was already collected,
        // neither event is posted.
        scope.launch(Dispatchers.Main) {
            dialogRef?.get()?.let { dialog ->
                dialog.hide()
                eventBus.post(
                    AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION,
                    timeLimit
                )
                eventBus.post(AdEventType.AFTER_AD_FORCE_CLOSED, dialog)
            }
        }
    }

    fun startCloseTimer() {
        if (timeLimit > 0) {
            // Cancelling first keeps at most one timer running; with timeLimit 30 the job waits
            // 30000 ms.
            cancelCloseTimer()
            // After the time limit (in seconds) passes, check whether the ad is still shown
            closeJob = scope.launch {
                delay(TimeUnit.SECONDS.toMillis(timeLimit))
                if (isActive) {
                    checkCurrentActivity()
                }
            }.also {
                // finish() runs whenever the job ends, including when cancelCloseTimer or a
                // restart cancels it.
                it.invokeOnCompletion { finish() }
            }
        }
    }

    fun cancelCloseTimer() {
        closeJob?.cancel()
        closeJob = null
    }

    open fun onAdBlocked(reasons: Array<AdBlockReason>?) {
        cancelCloseTimer()
    }

    open fun onAdClosed(ad: Any?) {
        cancelCloseTimer()
    }

    override fun releaseResources() {
        cancelCloseTimer()
        // Resetting timeLimit to 0 makes later startCloseTimer calls do nothing until it is set
        // again.
        timeLimit = 0
        eventsData.clear()
        activityRef?.clear()
        dialogRef?.clear()
        closeJob?.cancel()
        closeJob = null
    }

    fun isDisabledNetwork(listOfDisabledAdNetworks: List<AdSdk>?): Boolean {
        // A null list counts as no network disabled.
        return listOfDisabledAdNetworks?.contains(adNetwork) ?: false
    }

    open fun onAdDisplayActivity(activity: Activity?) {
        // A null activity falls back to the current one, which may itself be null inside the
        // reference.
        activityRef = activity?.let { WeakReference(it) } ?: WeakReference(ActivityProvider.currentActivity())
        startCloseTimer()
    }

    open fun onAdDisplayDialog(dialog: Dialog?) {
        // A null dialog keeps any earlier dialog reference.
        dialog?.let { dialogRef = WeakReference(it) }
        startCloseTimer()
    }

    private fun onUnlistedActivity(extractedActivityClassName: String) {}

    open fun checkCurrentActivity() {
        // A live dialog reference takes precedence and ends the check, so the activity is not
        // examined even when the dialog is no longer showing.
        dialogRef?.get()?.let { dialog ->
            if (dialog.isShowing) {
                eventBus.post(AdEventType.BEFORE_AD_FORCE_CLOSED, dialog) { hideDialogAndReport() }
            }
            return
        }
        // With no class names to match, no activity can be reported.
        if (classNames.isEmpty()) return
        // refresh activity if missing or expired
        if (activityRef?.get() == null) {
            activityRef = WeakReference(ActivityProvider.currentActivity())
        }
        activityRef?.get()?.let { activity ->
            val currentActivityName = activity.javaClass.name
            // Matching is by exact fully qualified class name.
            if (!classNames.contains(currentActivityName)) {
                onUnlistedActivity(currentActivityName)
            } else {
                eventBus.post(
                    AdEventType.BEFORE_AD_FORCE_CLOSED,
                    activity,
                    action = { reportActivityExceeded(WeakReference(activity)) })
            }
        }
    }

    private fun reportActivityExceeded(activity: WeakReference<Activity>) {
        // The exceeded event is posted only if the reference still passes isValid() when the
        // action runs.
        if (activity.isValid()) {
            eventBus.post(
                AdEventType.ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION,
                timeLimit
            )
        }
    }

}
