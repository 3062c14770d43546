package p.haeg.ads

/**
 * The SDK's settings and the tracker of the app's activities.
 */
object SdkConfig {
    /**
     * Taken once, on first use of SdkConfig; a later reassignment of ConfigProvider.settings is
     * not seen here.
     */
    @JvmField
    val settings: SdkSettings = ConfigProvider.settings

    fun lifecycleTracker(): ActivityProvider = ActivityProvider
}
