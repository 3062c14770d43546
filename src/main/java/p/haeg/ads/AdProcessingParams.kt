package p.haeg.ads

import com.appharbr.sdk.configuration.model.adnetworks.player.PlayerConfigOwner
import com.appharbr.sdk.engine.AdSdk
import com.appharbr.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope

/**
 * What an ad is processed as, and where.
 */
data class AdProcessingParams(
    val adSdk: AdSdk,
    val adFormat: AdFormat,
    val adSubFormat: AdSubFormat,
    val coroutineScope: CoroutineScope,
    val adIdentifier: AdIdentifiers,
    val ioDispatcher: CoroutineDispatcher,
    val mainDispatcher: CoroutineDispatcher,
    val originAdapterClassName: String,
    val playerConfigOwner: PlayerConfigOwner,
)
