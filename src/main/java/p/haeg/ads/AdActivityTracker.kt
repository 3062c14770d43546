/*
 * Watches for an ad activity and then for the video player inside it, reporting each stage through
 * eventBus. startPollers either uses a given activity at once or polls ActivityProvider for the
 * current one. Once an activity is found, it is posted as displayed, and a second poller searches
 * it for player metadata. When a stage cannot go on, null payloads are posted instead, so
 * ON_AD_ACTIVITY_DISPLAYED and ON_AD_PLAYER_DATA_READY are still sent. Both pollers share the
 * caller's scope and take their timing from the dynamic poller configs.
 */
package p.haeg.ads

import android.app.Activity
import android.view.TextureView
import com.appharbr.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import com.google.android.gms.ads.AdActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class AdActivityTracker(
    activityDynamicPoller: RefDynamicPollerConfigAdNetworksDetails,
    exoplayerDynamicPoller: RefDynamicPollerConfigAdNetworksDetails?,
    private val exoplayerMetaData: RefGenericConfigAdNetworksDetails?,
    private val scope: CoroutineScope,
    private val eventBus: EventBus,
    private val metaDataBridge: MetaDataBridge
) {
    private var activityPollerConfig = activityDynamicPoller
    private var exoplayerPollerConfig = exoplayerDynamicPoller

    fun startPollers(
        activity: Activity?,
        activityPollerPrefKey: String,
        exoplayerPollerPrefKey: String
    ) {
        // Without the AdMob AdActivity class on the classpath, neither poller starts and both
        // events are posted with null.
        if (!AdUtils.isClassAvailable("com.google.android.gms.ads.AdActivity")) {
            notifyDataNotReady()
            return
        }

        if (activity != null) {
            onAdActivityDisplayed(activity, exoplayerPollerPrefKey)
        } else {
            startActivityPoller(activityPollerPrefKey, exoplayerPollerPrefKey)
        }
    }

    private fun startActivityPoller(
        activityPollerPrefKey: String,
        exoplayerPollerPrefKey: String
    ) {
        // Destructuring is positional: the config's first three components become delay, interval
        // and poll count in that order, whatever they are named.
        val (initialDelayMs, intervalMs, timesToPoll) = activityPollerConfig
        val pollerConfig = PollerConfig(
            initialDelayMs = initialDelayMs,
            intervalMs = intervalMs,
            timesToPoll = timesToPoll,
            scope = scope,
            workDispatcher = Dispatchers.Default,
            uiDispatcher = Dispatchers.Main,
            pollerId = activityPollerPrefKey,
            logFrom = AdActivityTracker::class.java.simpleName
        )
        // Each value from source reaches onUiUpdate; a null current activity posts the not-ready
        // nulls rather than starting the player poller.
        PollerManager.start(
            config = pollerConfig,
            source = { ActivityProvider.currentActivity() },
            onUiUpdate = { activity ->
                if (activity != null) {
                    onAdActivityDisplayed(activity, exoplayerPollerPrefKey)
                } else {
                    notifyDataNotReady()
                }
            }
        )
    }

    private fun onAdActivityDisplayed(activity: Activity, exoplayerPollerPrefKey: String) {
        // Only an AdActivity is handed to metaDataBridge, but the displayed event and the player
        // poller go ahead for any activity.
        if (activity is AdActivity) {
            metaDataBridge.attachActivity(activity)
        }
        eventBus.post(AdEventType.ON_AD_ACTIVITY_DISPLAYED, activity)
        startExoplayerPoller(activity, exoplayerPollerPrefKey)
    }

    private fun startExoplayerPoller(
        activity: Activity,
        exoplayerPollerPrefKey: String
    ) {
        // Copied to locals so both null checks hold for the smart cast; exoplayerPollerConfig is a
        // var.
        val config = exoplayerPollerConfig
        val metaData = exoplayerMetaData
        if (config != null && metaData != null) {
            val (initialDelayMs, intervalMs, timesToPoll) = config
            val pollerConfig = PollerConfig(
                initialDelayMs = initialDelayMs,
                intervalMs = intervalMs,
                timesToPoll = timesToPoll,
                scope = scope,
                workDispatcher = Dispatchers.Default,
                uiDispatcher = Dispatchers.Main,
                pollerId = exoplayerPollerPrefKey,
                logFrom = "Admob_GAM Exoplayer"
            )
            PollerManager.start(
                config = pollerConfig,
                source = {
                    fetchMetaData(activity)
                },
                onUiUpdate = { metaDataPayload ->
                    eventBus.post(AdEventType.ON_AD_PLAYER_DATA_READY, metaDataPayload)
                }
            )
        } else {
            // Without both a player config and metadata, player data is reported once as null
            // instead of polling.
            eventBus.post(AdEventType.ON_AD_PLAYER_DATA_READY, null)
        }
    }

    /**
     * Looks inside the activity for a TextureView.SurfaceTextureListener, using the md value from
     * the metadata config; a null config gives null, and so does any exception, after it is
     * reported.
     */
    private fun fetchMetaData(activity: Activity): Any? =
        try {
            exoplayerMetaData?.let {
                ReflectiveFinder.findByClass(
                    TextureView.SurfaceTextureListener::class.java,
                    activity,
                    it.md
                )
            }
        } catch (e: Exception) {
            ErrorReporter.report(e)
            null
        }

    private fun notifyDataNotReady() {
        eventBus.post(AdEventType.ON_AD_ACTIVITY_DISPLAYED, null)
        eventBus.post(AdEventType.ON_AD_PLAYER_DATA_READY, null)
    }
}
