package p.haeg.ads

import android.util.Base64
import com.yandex.mobile.ads.banner.BannerAdView
import org.json.JSONObject
import java.lang.ref.WeakReference
import java.nio.charset.StandardCharsets

/**
 * Extractor for Yandex banner ads.
 *
 * HTML-based (MRAID) and native ads are detected through reflection.
 */
class YandexBannerDataExtractor(val config: YandexBannerAdapter?) : AdExtractor<Any>() {

    override var typeName = ""

    override var adType = AdType.UNKNOWN

    private var cachedData: Any? = null

    private var htmlData: String? = null

    override val nativeType: AdExtractionInfo?
        get() {
            return takeIf { adType == AdType.NORMAL }
                ?.let { AdExtractionInfo.NATIVE_BANNER_AD }
        }

    fun isMraid(): Boolean = adType == AdType.MRAID

    override fun getData() = if (isMraid()) htmlData else cachedData

    override fun bindAdView(adView: WeakReference<Any>) {
        // Once data is cached, later binds do nothing until reset() clears it.
        if (cachedData != null) return
        // Checked before the cast so that a missing Yandex SDK class is not loaded through
        // BannerAdView.
        if (!AdUtils.isClassAvailable("com.yandex.mobile.ads.banner.BannerAdView")) {
            return
        }
        val yandexBannerAd = adView.get() as? BannerAdView ?: return
        config?.getStructureDataDetails()?.let { config ->
            ReflectionUtils.extractData(
                AdIdentifiers.YANDEX_BANNER_STRUCTURE_DATA,
                yandexBannerAd,
                config.key, config.md,
            )?.getValue()?.let {
                // Set before parsing because parseNativeJson may switch it to MRAID when it finds
                // media HTML. Swapping these two lines would overwrite that result.
                adType = AdType.NORMAL
                cachedData = parseNativeJson(it)
            }
        }
        // The banner-data path runs only when the structure path found nothing. It sets cachedData
        // to a non-null marker, but htmlData stays null, so getData() returns null for MRAID found
        // this way.
        if (cachedData == null) {
            config?.getBannerDataDetails()?.let { config ->
                // Only marks that banner data was found; the value itself is not kept
                cachedData = ReflectionUtils.extractData(
                    AdIdentifiers.YANDEX_BANNER_DATA,
                    yandexBannerAd,
                    config.key, config.md,
                )?.getValue()?.let {
                    adType = AdType.MRAID
                }
            }
        }
    }

    /**
     * Maps title to "title", body to "description", and media to an image or HTML. When media HTML
     * is found it returns early, so "landing_page" is not added in that case. A structure with no
     * native ad gives an empty object.
     */
    private fun parseNativeJson(jsonString: String): JSONObject {
        val nativeDataObjectJson = JSONObject()
        val result = JSONObject(jsonString)
        val ad = result.optJSONObject("native")
            ?.optJSONArray("ads")
            ?.optJSONObject(0) ?: return nativeDataObjectJson
        val assets = ad.optJSONArray("assets")
        assets?.let {
            for (i in 0 until assets.length()) {
                val asset = assets.optJSONObject(i) ?: continue // Safely access each asset
                when (asset.optString("name")) {
                    "title" -> nativeDataObjectJson.put("title", asset.getString("value"))

                    "body" -> nativeDataObjectJson.put("description", asset.getString("value"))

                    "media" -> {
                        val mediaObject = asset.optJSONObject("value") ?: continue
                        // A "media" entry takes precedence over "image". The image is used only
                        // when no "media" key exists.
                        if (mediaObject.has("media")) {
                            htmlData = extractMediaHtml(mediaObject)
                            if (htmlData != null) {
                                adType = AdType.MRAID
                                return nativeDataObjectJson
                            }
                        } else {
                            mediaObject.optJSONObject("image")?.let { imageObject ->
                                nativeDataObjectJson.put(
                                    "image",
                                    imageObject.optString("url"),
                                )
                                nativeDataObjectJson.put("imageW", imageObject.opt("w"))
                                nativeDataObjectJson.put("imageH", imageObject.opt("h"))
                            }
                        }
                    }
                }
            }
        }

        nativeDataObjectJson.put(
            "landing_page",
            ad.optJSONObject("link")
                ?.optString("url"),
        )
        return nativeDataObjectJson
    }

    private fun extractMediaHtml(mediaObject: JSONObject): String? {
        // Returns null when there are no banner data details, no "media" object, or no payload
        // ending with the key.
        return config?.getBannerDataDetails()?.let { details ->
            mediaObject.optJSONObject("media")?.let { mediaJsonObject ->
                val payload = mediaJsonObject.optString("html")
                // A payload already ending with the key is kept as is. Otherwise it is
                // Base64-decoded as UTF-8 and kept only if the decoded text ends with the key;
                // a payload that is not Base64 gives null.
                if (payload.endsWith(details.key)) {
                    payload
                } else {
                    val decodedBytes = try {
                        Base64.decode(payload, Base64.DEFAULT)
                    } catch (e: IllegalArgumentException) {
                        return null
                    }
                    val decodedString = String(decodedBytes, StandardCharsets.UTF_8)
                    decodedString.takeIf { it.endsWith(details.key) }
                }
            }
        }
    }

    /**
     * Clears all state so the next bindAdView extracts again.
     */
    override fun reset() {
        cachedData = null
        htmlData = null
        adType = AdType.UNKNOWN
    }

    override fun dispose() {
    }
}
