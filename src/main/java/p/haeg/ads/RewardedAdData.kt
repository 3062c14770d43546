package p.haeg.ads

import org.json.JSONObject

/**
 * Ad data for rewarded ads.
 */
class RewardedAdData(
    obj: JSONObject,
) : AdConfigBase(obj, "rewarded")
