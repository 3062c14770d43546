package p.haeg.ads

import com.appharbr.sdk.engine.adformat.AdFormat

enum class InitState { NOT_STARTED, IN_PROGRESS, DONE }

/**
 * The SDK's start state: the publisher's configuration from AppHarbr.initialize, and DONE once
 * the config JSON has been applied.
 */
object SdkState {
    /**
     * Public and settable from anywhere; isInitialized reads it on every call.
     */
    var initState = InitState.NOT_STARTED

    private var configuration: SdkConfiguration? = null

    fun getConfiguration(): SdkConfiguration? = configuration

    fun setConfiguration(configuration: SdkConfiguration?) {
        this.configuration = configuration
    }

    var isLoggingEnabled = false

    /**
     * Only DONE counts, so a start still in progress reads as not initialized.
     */
    fun isInitialized(): Boolean = initState == InitState.DONE

    /** True until a config has been stored in this install. */
    fun isFreshInstall(): Boolean = !SdkPreferences.getInstance().getBoolean(ConfigLoader.CONFIG_KEY, false)
}

/**
 * What the publisher hands the SDK's start: the ad formats it is to watch, and the address of the
 * SDK's server that the config is loaded from (none: no config is requested).
 */
class SdkConfiguration(val adFormats: List<AdFormat>, val configUrl: String? = null)
