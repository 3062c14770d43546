package p.haeg.ads

import org.json.JSONObject

/**
 * Handles one ad format of a network, built from that network's config.
 */
open class FormatHandler(val config: JSONObject)

/**
 * Each format subclass only holds its config and adds no behaviour of its own.
 */
class BannerFormatHandler(config: JSONObject) : FormatHandler(config)

class InterstitialFormatHandler(config: JSONObject) : FormatHandler(config)

class RewardedFormatHandler(config: JSONObject) : FormatHandler(config)

class NativeFormatHandler(config: JSONObject) : FormatHandler(config)
