package p.haeg.ads

/**
 * The fullscreen ad monitor of one network's ad, on its own EventBus, with the extractor that
 * reads the ad's metadata.
 */
class ActivityAdLoader(params: ActivityAdLoaderParams) : FullscreenAdMonitor(
    EventBus(),
    params.scope,
    params.mediatorSdk,
    params.adNetwork,
    params.adFormat,
    params.activityClassNames
) {
    private val metaDataExtractor = MyTargetMetaDataExtractor(params.request)

    init {
        // Registered before anything is posted, so that this loader's own handlers get the bus's
        // events.
        eventBus.register(this)
        // Seconds, from the remote config; missing or 0 keeps the close timer off.
        timeLimit = config.getInt("fullscreen_time_limit", 0).toLong()
    }

    fun metaDataExtractor(): AdDataProvider<*> = metaDataExtractor
}
