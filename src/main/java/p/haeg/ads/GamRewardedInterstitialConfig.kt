/*
 * Passes adMobObj to AdConfigBase under the GAM rewarded interstitial key, adding nothing else.
 */
package p.haeg.ads

import org.json.JSONObject

class GamRewardedInterstitialConfig(adMobObj: JSONObject?) : AdConfigBase(adMobObj, AdConfigKey.GAM_REWARDED_INTERSTITIAL_CID)
