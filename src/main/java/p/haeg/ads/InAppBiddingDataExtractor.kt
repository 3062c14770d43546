package p.haeg.ads

import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding
import org.json.JSONObject
import java.lang.ref.WeakReference

/**
 * Reads a Nimbus ad from the bid response the app handed its [InAppBidding]: "markup" is the
 * content searched, "network" the network that won the bid and "type" the ad type.
 */
class InAppBiddingDataExtractor : AdDataProvider<InAppBidding> {

    private var inAppBiddingRef: WeakReference<InAppBidding>? = null

    fun attachInAppBidding(inAppBidding: WeakReference<InAppBidding>) {
        inAppBiddingRef = inAppBidding
    }

    fun getBidResponse(): String? = inAppBiddingRef?.get()?.nimbusResponse

    /**
     * Parsed again on each call; a response that is not a JSON object throws JSONException.
     */
    private fun response(): JSONObject? = getBidResponse()?.let { JSONObject(it) }

    fun getSearchContent(): String = response()?.optString("markup") ?: ""

    /**
     * Null, not an empty string, when the response has no network.
     */
    fun getNetworkId(): String? = response()?.optString("network", null)

    /**
     * No response, or a type other than these two, gives UNKNOWN.
     */
    fun getAdType(): AdType = when (response()?.optString("type")) {
        "static" -> AdType.NORMAL
        "video" -> AdType.VIDEO
        else -> AdType.UNKNOWN
    }
}
