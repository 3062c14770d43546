/*
 * Holds the remote ad settings and builds, for each ad network and ad format, the network-specific
 * ad objects and format handlers, caching each one it builds. The constructor and reload() run the
 * same sequence: read the native and general support JSON and the adapter list from the remote
 * config, recompute nativeEmpty, hand both support objects to AdapterUtils, then refresh the stats
 * tracker and the SPL manager. Callers go through getInstance(). getAdObject and getFormatHandler
 * read two-level caches and fall back to createAdObject or createFormatHandler, which store what
 * they build. isFormatSupported, isNetworkEnabled and resolveAdSdk answer from the loaded
 * configuration.
 */
package p.haeg.ads;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.adapter.AdapterMismatchListener;
import com.appharbr.sdk.configuration.model.adapter.RefAdapterConfigDetails;
import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdConfigManager {
    /**
     * Set once by getInstance; volatile makes the fully built manager visible to threads that skip
     * the lock on the fast path.
     */
    public static volatile AdConfigManager instance;
    /**
     * Guards construction only; nothing else in this class synchronizes on it.
     */
    public static final Object instanceLock = new Object();
    /**
     * Used only to turn each element of the remote "adapters" array into a
     * RefAdapterConfigDetails.
     */
    public final Gson gson = new GsonBuilder().create();
    /**
     * Cache of built ad objects, keyed by network, then by format. An outer key may map to null,
     * which getAdObject stores as a placeholder before the first build. A stored value may also be
     * null, and it is then returned as is.
     */
    public final Map<AdSdk, Map<AdFormat, Object>> adObjects = new HashMap<>();
    /**
     * Same two-level layout and null rules as adObjects, filled by createFormatHandler.
     */
    public final Map<AdSdk, Map<AdFormat, FormatHandler>> formatHandlers = new HashMap<>();
    /**
     * One adapter config per format, from the remote "adapters" array; resolveAdSdk yields
     * AdSdk.NONE for a format with no entry here.
     */
    public final Map<AdFormat, RefAdapterConfigDetails> adapterConfigs = new HashMap<>();
    public SplManager splManager;
    /**
     * Remote "native_ad_support" object, keyed by AdSdk.getLowerCaseName(), each value an array of
     * version entries read by isFormatSupported. It becomes an empty object when the read throws.
     */
    public JSONObject nativeAdSupport;
    /**
     * Remote "ad_supported" object of per-network booleans read by isNetworkEnabled; it becomes an
     * empty object when the read throws.
     */
    public JSONObject adSupport;
    public StatsTracker statsTracker;
    /**
     * True when nativeAdSupport is null or has no keys; recomputed after every load and passed to
     * applyAdConfig.
     */
    public boolean nativeEmpty = true;

    /**
     * Order matters here. applyAdConfig reads nativeAdSupport and adSupport, so both load first,
     * and it receives nativeEmpty as updateNativeEmpty computed it from the loaded config.
     */
    public AdConfigManager() {
        loadNativeAdSupport();
        loadAdSupport();
        loadAdapterConfigs();
        updateNativeEmpty();
        applyAdConfig(nativeEmpty);
        initStatsTracker();
        loadSpl();
    }

    public static AdConfigManager getInstance() {
        // Double-checked locking: the unlocked check avoids taking the lock once the instance
        // exists, and the second check under the lock stops two racing first callers from both
        // constructing.
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new AdConfigManager();
                }
            }
        }
        return instance;
    }

    public final void applyAdConfig(boolean empty) {
        // Both support objects and the flag must already be loaded; the constructor and reload
        // call this only after updateNativeEmpty.
        AdapterUtils.INSTANCE.applyConfig(nativeAdSupport, adSupport, empty);
    }

    @NonNull
    public String getAdapterVersion(AdSdk adSdk) {
        return AdapterUtils.INSTANCE.getAdapterVersion(adSdk);
    }

    /**
     * Returns the cached object for this network and format, and builds one on a miss. Example:
     * the first getAdObject(ADMOB, BANNER) finds no entry and stores a null placeholder for ADMOB.
     * createAdObject then replaces it with a map holding the new banner adapter, so the next call
     * returns that same instance.
     */
    public Object getAdObject(AdSdk adSdk, AdFormat adFormat) {
        if (!adObjects.containsKey(adSdk)) {
            // Placeholder only; the null check below still treats the network as uncached.
            adObjects.put(adSdk, null);
        }
        // This tests containsKey rather than null, so a cached null value is returned instead of
        // being rebuilt.
        if (adObjects.get(adSdk) != null && adObjects.get(adSdk).containsKey(adFormat)) {
            return adObjects.get(adSdk).get(adFormat);
        } else {
            return createAdObject(adSdk, adFormat);
        }
    }

    @Nullable
    public Pattern getSplPattern() {
        // splManager is created by loadSpl during construction, so it is non-null on any instance
        // from getInstance; the pattern itself may be null.
        return splManager.getPattern();
    }

    public final void initStatsTracker() {
        // The tracker is created once and kept across reloads; only update() runs again.
        if (statsTracker == null) {
            statsTracker = new StatsTracker();
        }
        statsTracker.update();
    }

    public final void loadAdSupport() {
        try {
            // Any exception from the read leaves an empty object, so every isNetworkEnabled lookup
            // falls back to its default of true.
            this.adSupport = ConfigProvider.INSTANCE.getRemoteConfig().getObject("ad_supported");
        } catch (Exception e) {
            this.adSupport = new JSONObject();
            ErrorReporter.report(e);
        }
    }

    /**
     * Parses each array element with Gson and keys it by its ad format, so a later element for the
     * same format replaces an earlier one. The map is not cleared here, so after a reload a format
     * absent from the new array keeps its earlier entry.
     */
    public final void loadAdapterConfigs() {
        try {
            JSONArray adaptersArray = ConfigProvider.INSTANCE.getRemoteConfig().getArray("adapters");
            for (int i = 0; i < adaptersArray.length(); i++) {
                RefAdapterConfigDetails adapterConfig = gson.fromJson(adaptersArray.get(i).toString(), RefAdapterConfigDetails.class);
                this.adapterConfigs.put(adapterConfig.getAdFormat(), adapterConfig);
            }
        } catch (JSONException e) {
            // Only JSONException is caught; elements parsed before the failing index stay in the
            // map.
            ErrorReporter.report(e);
        }
    }

    public final void loadNativeAdSupport() {
        try {
            // On any exception this becomes an empty object, which makes nativeEmpty true and
            // makes isFormatSupported return false for every enabled network.
            this.nativeAdSupport = ConfigProvider.INSTANCE.getRemoteConfig().getObject("native_ad_support");
        } catch (Exception e) {
            this.nativeAdSupport = new JSONObject();
            ErrorReporter.report(e);
        }
    }

    public final void loadSpl() {
        // One SplManager is reused across reloads and fed the current "spl" array. This loader has
        // no catch, so an exception from the read propagates to the constructor or to reload().
        if (splManager == null) {
            splManager = new SplManager();
        }
        JSONArray spl = ConfigProvider.INSTANCE.getRemoteConfig().getArray("spl");
        splManager.update(spl);
    }

    public boolean hasAdapterConfigs() {
        // Included in the not-supported report that isFormatSupported sends.
        return adapterConfigs.size() > 0;
    }

    /**
     * Caches are cleared first so the next lookups build objects against the reloaded settings.
     */
    public void reload() {
        adObjects.clear();
        formatHandlers.clear();
        loadNativeAdSupport();
        loadAdSupport();
        loadAdapterConfigs();
        updateNativeEmpty();
        applyAdConfig(nativeEmpty);
        // The existing StatsTracker and SplManager are updated in place rather than replaced.
        initStatsTracker();
        loadSpl();
    }

    public long getCacheDurationMs() {
        // Converts the configured hours to milliseconds; for example, 6 hours gives 6 × 60 × 60 ×
        // 1000 = 21,600,000 ms.
        return ConfigProvider.INSTANCE.getSettings().getCacheDurationHours() * 60 * 60 * 1000L;
    }

    public final void updateNativeEmpty() {
        // length() counts keys, so a null object and {} both give true, and any single key gives
        // false.
        nativeEmpty = nativeAdSupport == null || nativeAdSupport.length() < 1;
    }

    public void setMismatchListener(@NonNull AdapterMismatchListener listener) {
        AdapterUtils.INSTANCE.setMismatchListener(listener);
    }

    @Nullable
    public final FormatHandler createFormatHandler(AdSdk adSdk, AdFormat format) {
        FormatHandler formatHandler = null;
        switch (format) {
            case BANNER:
                formatHandler = new BannerFormatHandler(getNetworkConfig(adSdk));
                break;
            case INTERSTITIAL:
                formatHandler = new InterstitialFormatHandler(getNetworkConfig(adSdk));
                break;
            case REWARDED:
            case REWARDED_INTERSTITIAL:
                formatHandler = new RewardedFormatHandler(getNetworkConfig(adSdk));
                break;
            case NATIVE:
                formatHandler = new NativeFormatHandler(getNetworkConfig(adSdk));
                break;
        }
        // Replaces the null placeholder that getFormatHandler may have stored for this network.
        if(formatHandlers.get(adSdk) == null) {
            formatHandlers.put(adSdk, new HashMap<>());
        }
        formatHandlers.get(adSdk).put(format, formatHandler);
        return formatHandler;
    }

    /**
     * Answers whether an enabled network's installed adapter version is listed in nativeAdSupport.
     * Entries are matched per network only; the format appears only in the report and the logs.
     */
    public boolean isFormatSupported(AdSdk adSdk, AdFormat format) {
        if(!isNetworkEnabled(adSdk)) {
            if(SdkState.INSTANCE.isLoggingEnabled()) {
                ErrorReporter.log("Ad Network[" + adSdk.getDisplayName() + "+ Ad Format[" + format + "] is disabled!");
            }
            return false;
        }

        // No array for this network means no support entry, and the method returns false without
        // sending a report.
        JSONArray supportEntries = nativeAdSupport.optJSONArray(adSdk.getLowerCaseName());
        if (supportEntries == null) {
            return false;
        }

        // The installed adapter version, read once and compared against every entry.
        String version = getAdapterVersion(adSdk);

        for (int i = 0; i < supportEntries.length(); i++) {
            // Non-object elements are skipped rather than failing the whole check.
            JSONObject obj = supportEntries.optJSONObject(i);
            if (obj == null) {
                continue;
            }
            // A missing key defaults to "99999". Read as an ordinary comparator, a missing sdk_ver
            // then fails the second test below, and a missing ad_ver accepts any installed
            // version.
            String adVer = obj.optString("ad_ver", "99999");
            String sdkVer = obj.optString("sdk_ver", "99999");
            // The first entry that passes both comparisons returns true. The second comparison
            // uses the same 2.20.1 that the report below names. Example under ordinary ordering:
            // {"ad_ver": "22.0.0", "sdk_ver": "2.0.0"} accepts an installed 21.5.0, since 22.0.0
            // >= 21.5.0 and 2.20.1 >= 2.0.0.
            if (!(VersionComparator.compare(adVer, version) >= 0
                    && VersionComparator.compare("2.20.1", sdkVer) >= 0)) {
                continue;
            }
            return true;
        }

        // Reached only when an array exists but no entry matched; the failure is reported as
        // AD_NETWORK_NOT_SUPPORTED before returning false.
        AdErrorInfo adErrorInfo = new AdErrorInfo("", adSdk);
        adErrorInfo.setAdFormat(format);
        ErrorReporter.report(
                ErrorType.AD_NETWORK_NOT_SUPPORTED,
                "Do not support Ad Network: " + adSdk.getDisplayName() +
                        "\nWith Version: " + version +
                        "\nOn AH Version: 2.20.1" +
                        "\nAd Format: " + format +
                        "\nIs Fresh Install: " + SdkState.INSTANCE.isFreshInstall() +
                        "\nIs Initialization Done: " + SdkState.INSTANCE.isInitialized() +
                        "\nAdapter Loaded? " + AdConfigManager.getInstance().hasAdapterConfigs(),
                adErrorInfo
        );

        if(SdkState.INSTANCE.isLoggingEnabled()) {
            ErrorReporter.log("Version of Ad Network[" + adSdk.getDisplayName() + "] with Ad Format[" + format + "] is not supported!");
        }
        return false;
    }

    /**
     * Maps a mediation adapter class name to a network through the adapter config for this format.
     * A null or empty name, or no config for the format, gives AdSdk.NONE, and the ADMOB/GAM
     * exception below then does not apply.
     */
    public AdSdk resolveAdSdk(AdSdk adSdk, @Nullable String adapterClassName, @NonNull AdFormat adFormat) {
        if (TextUtils.isEmpty(adapterClassName))
            return AdSdk.NONE;

        AdSdk resolvedAdSdk = AdSdk.NONE;

        if (adapterConfigs.containsKey(adFormat)) {
            resolvedAdSdk = adapterConfigs.get(adFormat).getAdSdkByAdapterName(adapterClassName);
        }

        // Keep the given SDK when the adapter resolves to its AdMob/GAM counterpart.
        if (adSdk == AdSdk.ADMOB && resolvedAdSdk == AdSdk.GAM)
            return adSdk;

        // Example: called with GAM for a name the config resolves to ADMOB, the result is GAM;
        // every other pairing returns the resolved value.
        if (adSdk == AdSdk.GAM && resolvedAdSdk == AdSdk.ADMOB)
            return adSdk;

        return resolvedAdSdk;
    }

    public boolean isNetworkEnabled(AdSdk adSdk) {
        // A null adSupport disables every network. Otherwise a network is enabled unless its
        // getLowerCaseName() key holds false, so {} enables all of them.
        if(adSupport == null) {
            return false;
        }
        return adSupport.optBoolean(adSdk.getLowerCaseName(), true);
    }

    public final JSONObject getNetworkConfig(AdSdk adSdk) {
        // Feeds the format handlers; createAdObject uses getNetworkSettings instead.
        return ConfigProvider.INSTANCE.getNetworkConfigs().getNetworkConfig(adSdk);
    }

    public int getMaxStats() {
        // Passes 5 as the default to the remote config lookup.
        return ConfigProvider.INSTANCE.getRemoteConfig().getInt("dp_max_stats", 5);
    }

    /**
     * Same lookup pattern as getAdObject: a null placeholder marks the network, and a cached null
     * handler is returned without rebuilding.
     */
    public FormatHandler getFormatHandler(AdSdk adSdk, AdFormat format) {
        if (!formatHandlers.containsKey(adSdk)) {
            formatHandlers.put(adSdk, null);
        }
        if (formatHandlers.get(adSdk) != null && formatHandlers.get(adSdk).containsKey(format)) {
            return formatHandlers.get(adSdk).get(format);
        } else {
            return createFormatHandler(adSdk, format);
        }
    }

    public long getExpiryMs() {
        // Converts days to milliseconds; for example, 30 days gives 30 × 24 × 60 × 60 × 1000 =
        // 2,592,000,000 ms.
        return ConfigProvider.INSTANCE.getSettings().getExpiryDays() * 24 * 60 * 60 * 1000L;
    }

    @Nullable
    public final Object createAdObject(AdSdk adSdk, AdFormat adFormat) {
        Object provider = null;
        switch (adSdk) {
            case ADMOB:
                switch (adFormat) {
                    case BANNER:
                        provider = new AdMobBannerAdapter(getNetworkSettings(AdSdk.ADMOB));
                        break;
                    case INTERSTITIAL:
                        provider = new AdMobInterstitialAdapter(getNetworkSettings(AdSdk.ADMOB));
                        break;
                    case REWARDED:
                        provider = new AdMobRewardedAdapter(getNetworkSettings(AdSdk.ADMOB));
                        break;
                    case REWARDED_INTERSTITIAL:
                        provider = new AdMobRewardedInterstitialAdapter(getNetworkSettings(AdSdk.ADMOB));
                        break;
                    case NATIVE:
                        provider = new AdMobNativeAdapter(getNetworkSettings(AdSdk.ADMOB));
                        break;
                    default:
                        return null;
                }
                break;
            case GAM:
                switch (adFormat) {
                    case BANNER:
                        provider = new GamBannerAdapter(getNetworkSettings(AdSdk.GAM));
                        break;
                    case INTERSTITIAL:
                        provider = new GamInterstitialAdapter(getNetworkSettings(AdSdk.GAM));
                        break;
                    case REWARDED:
                        provider = new GamRewardedAdapter(getNetworkSettings(AdSdk.GAM));
                        break;
                    case REWARDED_INTERSTITIAL:
                        provider = new GamRewardedInterstitialConfig(getNetworkSettings(AdSdk.GAM));
                        break;
                    case NATIVE:
                        provider = new GamNativeAdapter(getNetworkSettings(AdSdk.GAM));
                        break;
                    default:
                        return null;
                }
                break;
            case APPLOVIN:
            // MAX builds the same objects with the APPLOVIN settings, but the result is cached
            // under MAX.
            case MAX:
                switch (adFormat) {
                    case BANNER:
                        provider = new ApplovinBannerAdapter(getNetworkSettings(AdSdk.APPLOVIN));
                        break;
                    case INTERSTITIAL:
                        provider = new ApplovinInterstitialAdapter(getNetworkSettings(AdSdk.APPLOVIN));
                        break;
                    case REWARDED:
                        provider = new ApplovinRewardedAdapter(getNetworkSettings(AdSdk.APPLOVIN));
                        break;
                    case NATIVE:
                        provider = new ApplovinNativeAdapter(getNetworkSettings(AdSdk.APPLOVIN));
                        break;
                    default:
                        return null;
                }
                break;
            case PREBID:
                switch (adFormat) {
                    case BANNER:
                        provider = new PrebidBannerAdapter(getNetworkSettings(AdSdk.PREBID));
                        break;
                    case INTERSTITIAL:
                        provider = new PrebidInterstitialAdapter(getNetworkSettings(AdSdk.PREBID));
                        break;
                    case REWARDED:
                        provider = new PrebidRewardedAdapter(getNetworkSettings(AdSdk.PREBID));
                        break;
                    case NATIVE:
                        provider = new PrebidNativeAdapter(getNetworkSettings(AdSdk.PREBID));
                        break;
                    default:
                        return null;
                }
                break;
            case FYBER:
                switch (adFormat) {
                    case BANNER:
                        provider = new FyberBannerAdapter(getNetworkSettings(AdSdk.FYBER));
                        break;
                    case INTERSTITIAL:
                        provider = new FyberInterstitialAdapter(getNetworkSettings(AdSdk.FYBER));
                        break;
                    case REWARDED:
                        provider = new FyberRewardedAdapter(getNetworkSettings(AdSdk.FYBER));
                        break;
                    default:
                        return null;
                }
                break;
            case VUNGLE:
                switch (adFormat) {
                    case BANNER:
                        provider = new VungleBannerAdapter(getNetworkSettings(AdSdk.VUNGLE));
                        break;
                    case INTERSTITIAL:
                        provider = new VungleInterstitialAdapter(getNetworkSettings(AdSdk.VUNGLE));
                        break;
                    case REWARDED:
                        provider = new VungleRewardedAdapter(getNetworkSettings(AdSdk.VUNGLE));
                        break;
                    case NATIVE:
                        provider = new VungleNativeAdapter(getNetworkSettings(AdSdk.VUNGLE));
                        break;
                    default:
                        return null;
                }
                break;
            case CHARTBOOST:
                switch (adFormat) {
                    case BANNER:
                        provider = new ChartboostBannerAdapter(getNetworkSettings(AdSdk.CHARTBOOST));
                        break;
                    case INTERSTITIAL:
                        provider = new ChartboostInterstitialAdapter(getNetworkSettings(AdSdk.CHARTBOOST));
                        break;
                    case REWARDED:
                        provider = new ChartboostRewardedAdapter(getNetworkSettings(AdSdk.CHARTBOOST));
                        break;
                    default:
                        return null;
                }
                break;
            case PANGLE:
                switch (adFormat) {
                    case BANNER:
                        provider = new PangleBannerAdapter(getNetworkSettings(AdSdk.PANGLE));
                        break;
                    case INTERSTITIAL:
                        provider = new PangleInterstitialAdapter(getNetworkSettings(AdSdk.PANGLE));
                        break;
                    case REWARDED:
                        provider = new PangleRewardedAdapter(getNetworkSettings(AdSdk.PANGLE));
                        break;
                    case NATIVE:
                        provider = new PangleNativeAdapter(getNetworkSettings(AdSdk.PANGLE));
                        break;
                    default:
                        return null;
                }
                break;
            case MESON:
                switch (adFormat) {
                    case BANNER:
                        provider = new MesonBannerAdapter(getNetworkSettings(AdSdk.MESON));
                        break;
                    case INTERSTITIAL:
                        provider = new MesonInterstitialAdapter(getNetworkSettings(AdSdk.MESON));
                        break;
                    case REWARDED:
                        provider = new MesonRewardedAdapter(getNetworkSettings(AdSdk.MESON));
                        break;
                    case NATIVE:
                        // Leaves provider null, and that null is cached below, unlike the default
                        // branches.
                        break;
                    default:
                        return null;
                }
                break;
            case INMOBI:
                switch (adFormat) {
                    case BANNER:
                        provider = new InmobiBannerAdapter(getNetworkSettings(AdSdk.INMOBI));
                        break;
                    case INTERSTITIAL:
                        provider = new InmobiInterstitialAdapter(getNetworkSettings(AdSdk.INMOBI));
                        break;
                    case REWARDED:
                        provider = new AdMobRewardedData(getNetworkSettings(AdSdk.INMOBI));
                        break;
                    case NATIVE:
                        provider = new InmobiNativeAdapter(getNetworkSettings(AdSdk.INMOBI));
                        break;
                    default:
                        return null;
                }
                break;
            case UNITY:
                switch (adFormat) {
                    case BANNER:
                        provider = new UnityBannerAdapter(getNetworkSettings(AdSdk.UNITY));
                        break;
                    case INTERSTITIAL:
                        provider = new UnityInterstitialAdapter(getNetworkSettings(AdSdk.UNITY));
                        break;
                    case REWARDED:
                        provider = new UnityRewardedAdapter(getNetworkSettings(AdSdk.UNITY));
                        break;
                    default:
                        return null;
                }
                break;
            case ADCOLONY:
                switch (adFormat) {
                    case BANNER:
                        provider = new AdColonyBannerAdapter(getNetworkSettings(AdSdk.ADCOLONY));
                        break;
                    case INTERSTITIAL:
                        provider = new AdColonyInterstitialAdapter(getNetworkSettings(AdSdk.ADCOLONY));
                        break;
                    case REWARDED:
                        provider = new RewardedAdData(getNetworkSettings(AdSdk.ADCOLONY));
                        break;
                    default:
                        return null;
                }
                break;
            case AMAZON:
                switch (adFormat) {
                    case BANNER:
                        provider = new AmazonBannerAdapter(getNetworkSettings(AdSdk.AMAZON));
                        break;
                    default:
                        return null;
                }
                break;
            case MINTEGRAL:
                switch (adFormat) {
                    case BANNER:
                        provider = new MintegralBannerAdapter(getNetworkSettings(AdSdk.MINTEGRAL));
                        break;
                    case INTERSTITIAL:
                        provider = new MintegralInterstitialAdapter(getNetworkSettings(AdSdk.MINTEGRAL));
                        break;
                    case REWARDED:
                        provider = new MintegralRewardedAdapter(getNetworkSettings(AdSdk.MINTEGRAL));
                        break;
                    case NATIVE:
                        provider = new MintegralNativeAdapter(getNetworkSettings(AdSdk.MINTEGRAL));
                        break;
                    default:
                        return null;
                }
                break;
            case IRONSOURCE:
                switch (adFormat) {
                    case BANNER:
                        provider = new IronSourceBannerAdapter(getNetworkSettings(AdSdk.IRONSOURCE));
                        break;
                    case INTERSTITIAL:
                        provider = new IronSourceInterstitialAdapter(getNetworkSettings(AdSdk.IRONSOURCE));
                        break;
                    case REWARDED:
                        provider = new IronSourceRewardedAdapter(getNetworkSettings(AdSdk.IRONSOURCE));
                        break;
                    default:
                        return null;
                }
                break;
            case BIGO_ADS:
                switch (adFormat) {
                    case BANNER:
                        provider = new BigoBannerAdapter(getNetworkSettings(AdSdk.BIGO_ADS));
                        break;
                    case INTERSTITIAL:
                        provider = new BigoInterstitialAdapter(getNetworkSettings(AdSdk.BIGO_ADS));
                        break;
                    case REWARDED:
                        provider = new BigoRewardedAdapter(getNetworkSettings(AdSdk.BIGO_ADS));
                        break;
                    case NATIVE:
                        provider = new BigoNativeAdapter(getNetworkSettings(AdSdk.BIGO_ADS));
                        break;
                    default:
                        return null;
                }
                break;
            case FACEBOOK:
                switch (adFormat) {
                    case BANNER:
                        provider = new FacebookBannerAdapter(getNetworkSettings(AdSdk.FACEBOOK));
                        break;
                    case INTERSTITIAL:
                        provider = new FacebookInterstitialAdapter(getNetworkSettings(AdSdk.FACEBOOK));
                        break;
                    case REWARDED:
                        provider = new FacebookRewardedAdapter(getNetworkSettings(AdSdk.FACEBOOK));
                        break;
                    case NATIVE:
                        provider = new FacebookNativeAdapter(getNetworkSettings(AdSdk.FACEBOOK));
                        break;
                    default:
                        return null;
                }
                break;
            case MYTARGET:
                switch (adFormat) {
                    case BANNER:
                        provider = new MyTargetBannerAdapter(getNetworkSettings(AdSdk.MYTARGET));
                        break;
                    case INTERSTITIAL:
                        provider = new MyTargetInterstitialAdapter2(getNetworkSettings(AdSdk.MYTARGET));
                        break;
                    case REWARDED:
                        provider = new MyTargetRewardedAdapter(getNetworkSettings(AdSdk.MYTARGET));
                        break;
                    case NATIVE:
                        provider = new MyTargetNativeAdapter(getNetworkSettings(AdSdk.MYTARGET));
                        break;
                    default:
                        return null;
                }
                break;
            case YANDEX:
                switch (adFormat) {
                    case BANNER:
                        provider = new YandexBannerAdapter(getNetworkSettings(AdSdk.YANDEX));
                        break;
                    case INTERSTITIAL:
                        provider = new YandexInterstitialAdapter(getNetworkSettings(AdSdk.YANDEX));
                        break;
                    case REWARDED:
                        provider = new YandexRewardedAdapter(getNetworkSettings(AdSdk.YANDEX));
                        break;
                    default:
                        return null;
                }
                break;
            case BID_MACHINE:
                switch (adFormat) {
                    case BANNER:
                    case NATIVE:
                        // The lowercased format name is passed, giving "banner" or "native" here
                        // and "interstitial" below.
                        provider = new BidMachineBannerAdapter(getNetworkSettings(AdSdk.BID_MACHINE), adFormat.name().toLowerCase());
                        break;
                    case INTERSTITIAL:
                        provider = new BidMachineInterstitialAdapter(getNetworkSettings(AdSdk.BID_MACHINE), adFormat.name().toLowerCase());
                        break;
                    case REWARDED:
                        // REWARDED reuses the interstitial adapter and passes the literal
                        // "rewarded".
                        provider = new BidMachineInterstitialAdapter(getNetworkSettings(AdSdk.BID_MACHINE), "rewarded");
                        break;
                    default:
                        return null;
                }
                break;
            case MOLOCO:
                switch (adFormat) {
                    case REWARDED:
                        provider = new MolocoRewardedAdapter(getNetworkSettings(AdSdk.MOLOCO));
                        break;
                        default:
                            return null;
                }
                break;
            default:
                return null;
        }
        // Replaces the null placeholder that getAdObject may have stored, or creates the inner map
        // when this method is called directly.
        if (adObjects.get(adSdk) == null) {
            adObjects.put(adSdk, new HashMap<>());
        }
        adObjects.get(adSdk).put(adFormat, provider);
        return provider;
    }

    public StatsTracker getStatsTracker() {
        return statsTracker;
    }

    public final JSONObject getNetworkSettings(AdSdk adSdk) {
        // Feeds the ad objects built in createAdObject; the format handlers use getNetworkConfig
        // instead.
        return ConfigProvider.INSTANCE.getNetworkConfigs().getNetworkSettings(adSdk);
    }
}
