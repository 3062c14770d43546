/*
 * Every class here only fixes which section of a network's settings JSON its AdConfigBase reads,
 * so a reader's data is that section or, when the JSON or section is missing, an empty object.
 * Most readers add nothing to the base. The Yandex banner reader adds two search-detail getters,
 * the myTarget interstitial reader also implements AdNetworkConfig, and the BidMachine readers
 * take their section name from the caller. Formats differ by network: Amazon has only a banner
 * reader and Moloco only a rewarded one.
 */
package p.haeg.ads

import com.appharbr.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.appharbr.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

// The per-network readers AdConfigManager.createAdObject builds, each the section of its format
// in the network's settings JSON.

class AdColonyBannerAdapter(json: JSONObject?) : AdConfigBase(json, "banner")
/**
 * Readers of one network share the same JSON yet see separate sections. With {"banner": {...}} and
 * no "interstitial" key, this reader's data is an empty JSONObject, so its lookups return defaults
 * rather than failing.
 */
class AdColonyInterstitialAdapter(json: JSONObject?) : AdConfigBase(json, "interstitial")
class AdMobBannerAdapter(json: JSONObject?) : AdConfigBase(json, "banner")
class AdMobInterstitialAdapter(json: JSONObject?) : AdConfigBase(json, "interstitial")
class AdMobNativeAdapter(json: JSONObject?) : AdConfigBase(json, "native")
class AdMobRewardedAdapter(json: JSONObject?) : AdConfigBase(json, "rewarded")
/**
 * Only AdMob has a rewarded-interstitial reader in this file; its section name is the same string
 * AdConfigKey.GAM_REWARDED_INTERSTITIAL_CID holds.
 */
class AdMobRewardedInterstitialAdapter(json: JSONObject?) : AdConfigBase(json, "rewarded_interstitial")
class AmazonBannerAdapter(json: JSONObject?) : AdConfigBase(json, "banner")
class ApplovinBannerAdapter(json: JSONObject?) : AdConfigBase(json, "banner")
class ApplovinInterstitialAdapter(json: JSONObject?) : AdConfigBase(json, "interstitial")
class ApplovinNativeAdapter(json: JSONObject?) : AdConfigBase(json, "native")
class ApplovinRewardedAdapter(json: JSONObject?) : AdConfigBase(json, "rewarded")
class BigoBannerAdapter(json: JSONObject?) : AdConfigBase(json, "banner")
class BigoInterstitialAdapter(json: JSONObject?) : AdConfigBase(json, "interstitial")
class BigoNativeAdapter(json: JSONObject?) : AdConfigBase(json, "native")
class BigoRewardedAdapter(json: JSONObject?) : AdConfigBase(json, "rewarded")
class ChartboostBannerAdapter(json: JSONObject?) : AdConfigBase(json, "banner")
class ChartboostInterstitialAdapter(json: JSONObject?) : AdConfigBase(json, "interstitial")
class ChartboostRewardedAdapter(json: JSONObject?) : AdConfigBase(json, "rewarded")
class FacebookBannerAdapter(json: JSONObject?) : AdConfigBase(json, "banner")
class FacebookInterstitialAdapter(json: JSONObject?) : AdConfigBase(json, "interstitial")
class FacebookNativeAdapter(json: JSONObject?) : AdConfigBase(json, "native")
class FacebookRewardedAdapter(json: JSONObject?) : AdConfigBase(json, "rewarded")
class FyberBannerAdapter(json: JSONObject?) : AdConfigBase(json, "banner")
class FyberInterstitialAdapter(json: JSONObject?) : AdConfigBase(json, "interstitial")
class FyberRewardedAdapter(json: JSONObject?) : AdConfigBase(json, "rewarded")
class GamBannerAdapter(json: JSONObject?) : AdConfigBase(json, "banner")
class GamInterstitialAdapter(json: JSONObject?) : AdConfigBase(json, "interstitial")
class GamNativeAdapter(json: JSONObject?) : AdConfigBase(json, "native")
class GamRewardedAdapter(json: JSONObject?) : AdConfigBase(json, "rewarded")
class InmobiBannerAdapter(json: JSONObject?) : AdConfigBase(json, "banner")
class InmobiInterstitialAdapter(json: JSONObject?) : AdConfigBase(json, "interstitial")
class InmobiNativeAdapter(json: JSONObject?) : AdConfigBase(json, "native")
class IronSourceBannerAdapter(json: JSONObject?) : AdConfigBase(json, "banner")
class IronSourceInterstitialAdapter(json: JSONObject?) : AdConfigBase(json, "interstitial")
class IronSourceRewardedAdapter(json: JSONObject?) : AdConfigBase(json, "rewarded")
class MesonBannerAdapter(json: JSONObject?) : AdConfigBase(json, "banner")
class MesonInterstitialAdapter(json: JSONObject?) : AdConfigBase(json, "interstitial")
class MesonRewardedAdapter(json: JSONObject?) : AdConfigBase(json, "rewarded")
class MintegralBannerAdapter(json: JSONObject?) : AdConfigBase(json, "banner")
class MintegralInterstitialAdapter(json: JSONObject?) : AdConfigBase(json, "interstitial")
class MintegralNativeAdapter(json: JSONObject?) : AdConfigBase(json, "native")
class MintegralRewardedAdapter(json: JSONObject?) : AdConfigBase(json, "rewarded")
/**
 * Moloco's only reader; a Moloco banner or interstitial has no section class in this file.
 */
class MolocoRewardedAdapter(json: JSONObject?) : AdConfigBase(json, "rewarded")
class MyTargetBannerAdapter(json: JSONObject?) : AdConfigBase(json, "banner")
class MyTargetNativeAdapter(json: JSONObject?) : AdConfigBase(json, "native")
class MyTargetRewardedAdapter(json: JSONObject?) : AdConfigBase(json, "rewarded")
class PangleBannerAdapter(json: JSONObject?) : AdConfigBase(json, "banner")
class PangleInterstitialAdapter(json: JSONObject?) : AdConfigBase(json, "interstitial")
class PangleNativeAdapter(json: JSONObject?) : AdConfigBase(json, "native")
class PangleRewardedAdapter(json: JSONObject?) : AdConfigBase(json, "rewarded")
class PrebidBannerAdapter(json: JSONObject?) : AdConfigBase(json, "banner")
class PrebidInterstitialAdapter(json: JSONObject?) : AdConfigBase(json, "interstitial")
class PrebidNativeAdapter(json: JSONObject?) : AdConfigBase(json, "native")
class PrebidRewardedAdapter(json: JSONObject?) : AdConfigBase(json, "rewarded")
class UnityBannerAdapter(json: JSONObject?) : AdConfigBase(json, "banner")
class UnityInterstitialAdapter(json: JSONObject?) : AdConfigBase(json, "interstitial")
class UnityRewardedAdapter(json: JSONObject?) : AdConfigBase(json, "rewarded")
class VungleBannerAdapter(json: JSONObject?) : AdConfigBase(json, "banner")
class VungleInterstitialAdapter(json: JSONObject?) : AdConfigBase(json, "interstitial")
class VungleNativeAdapter(json: JSONObject?) : AdConfigBase(json, "native")
class VungleRewardedAdapter(json: JSONObject?) : AdConfigBase(json, "rewarded")
/**
 * Yandex has no plain banner reader here; its banner section is read by YandexBannerAdapter below.
 */
class YandexInterstitialAdapter(json: JSONObject?) : AdConfigBase(json, "interstitial")
class YandexRewardedAdapter(json: JSONObject?) : AdConfigBase(json, "rewarded")

/** BidMachine's readers take the section name from the caller: "banner", "native", "interstitial" or "rewarded". */
class BidMachineBannerAdapter(json: JSONObject?, key: String) : AdConfigBase(json, key)
/**
 * Neither BidMachine reader checks the key, so BidMachineBannerAdapter(json, "native") reads the
 * "native" section just as well.
 */
class BidMachineInterstitialAdapter(json: JSONObject?, key: String) : AdConfigBase(json, key)

/**
 * Reads {"structure_data": {"key", "md"}, "banner_data": {"key", "md"}} from the Yandex "banner"
 * section; a missing detail is null.
 */
class YandexBannerAdapter(json: JSONObject?) : AdConfigBase(json, "banner") {
    // Both getters go through details on the same "banner" section. A detail object without "md"
    // gives md 0, and one that is not an object gives null.
    fun getStructureDataDetails() = details("structure_data")

    fun getBannerDataDetails() = details("banner_data")
}

/**
 * Reads {"dynamic_poller": {"initial_delay_ms", "interval_ms", "times_to_poll"}, "generic": {"md"}}
 * from the myTarget "interstitial" section; a missing detail is null.
 */
class MyTargetInterstitialAdapter2(json: JSONObject?) : AdConfigBase(json, "interstitial"), AdNetworkConfig {
    /**
     * Fields missing from "dynamic_poller" read as 0. For example, {"initial_delay_ms": 500,
     * "interval_ms": 200, "times_to_poll": 5} gives a 1000 ms timeout, while dropping
     * "times_to_poll" gives 0.
     */
    override fun dynamicPollerDetails() = data.optJSONObject("dynamic_poller")?.let {
        // The constructor is positional, initial delay then interval then count, matching
        // component1 to component3; swapping the two longs here would still compile.
        RefDynamicPollerConfigAdNetworksDetails(
            it.optLong("initial_delay_ms"), it.optLong("interval_ms"), it.optInt("times_to_poll"),
        )
    }

    /**
     * A "generic" object without "md" gives a depth of 0 rather than null; only a missing or
     * non-object "generic" gives null.
     */
    override fun genericDetails() =
        data.optJSONObject("generic")?.let { RefGenericConfigAdNetworksDetails(it.optInt("md")) }
}
