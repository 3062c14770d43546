/*
 * Binds AdConfigBase to the given AdMob JSON object, which may be null, under the "rewarded" key.
 */
package p.haeg.ads

import org.json.JSONObject

class AdMobRewardedData(adMobObj: JSONObject?) : AdConfigBase(adMobObj, "rewarded")
