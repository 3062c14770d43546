/*
 * Holds what a mediator reports about one ad. The constructor fixes the mediating SDK, the format
 * and the ad unit, turning a null ad unit into an empty string. Setters fill in the rest later.
 * The view is held only through a WeakReference, so getAdView gives null once the view is
 * collected or released, and getAdSize then falls back to the format's size. getAdSize and
 * getAdResponse build their results from the state at the time of the call.
 */
package p.haeg.ads;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * What the mediator tells about one ad: who mediated it, its view (held weakly), its format, ad
 * unit and placement, and what the mediation reported for it.
 */
public class MediatorExtraData {
    private final AdSdk mediatorSdk;
    private final AdFormat adFormat;
    private final String adUnitId;
    /**
     * Not final: release sets it to null, and getAdView checks for that case as well as for a
     * collected view.
     */
    private WeakReference<Object> adViewRef;
    private String mediatorPlacement;
    private String mediationCid;
    private String adContent;
    private Map<?, ?> adNetworkData;
    private String bidRequest;
    private String adNetworkUnitId;
    /**
     * Starts as NONE rather than null, so getAdNetworkSdk has a value before setAdNetworkSdk is
     * called.
     */
    private AdSdk adNetworkSdk = AdSdk.NONE;
    private Bundle credentials;
    private String buyerNetworkId;
    private String networkVersion;

    public MediatorExtraData(@NonNull AdSdk mediatorSdk, @Nullable Object adView, @NonNull AdFormat adFormat, @Nullable String adUnitId) {
        this.mediatorSdk = mediatorSdk;
        this.adViewRef = new WeakReference<>(adView);
        this.adFormat = adFormat;
        this.adUnitId = adUnitId != null ? adUnitId : "";
    }

    @NonNull
    public AdSdk getMediatorSdk() {
        return mediatorSdk;
    }

    @NonNull
    public AdFormat getAdFormat() {
        return adFormat;
    }

    @NonNull
    public String getAdUnitId() {
        return adUnitId;
    }

    @Nullable
    public Object getAdView() {
        return adViewRef != null ? adViewRef.get() : null;
    }

    @Nullable
    public String getMediatorPlacement() {
        return mediatorPlacement;
    }

    public void setMediatorPlacement(@Nullable String mediatorPlacement) {
        this.mediatorPlacement = mediatorPlacement;
    }

    @Nullable
    public String getMediationCid() {
        return mediationCid;
    }

    public void setMediationCid(@Nullable String mediationCid) {
        this.mediationCid = mediationCid;
    }

    /**
     * The creative id the mediation reported for this ad.
     */
    @Nullable
    public String getCreativeId(@NonNull AdSdk mediationSdk, @NonNull AdSdk adNetworkSdk) {
        // Gives the same value as getMediationCid, whichever SDKs are passed.
        return mediationCid;
    }

    @Nullable
    public String getAdContent() {
        return adContent;
    }

    public void setAdContent(@Nullable String adContent) {
        this.adContent = adContent;
    }

    @Nullable
    public Map<?, ?> getAdNetworkData() {
        return adNetworkData;
    }

    @Nullable
    public String getBidRequest() {
        return bidRequest;
    }

    /**
     * The two values are set together, so a call with a null bidRequest also clears any bid
     * request set before.
     */
    public void setAdNetworkData(@Nullable Map<?, ?> adNetworkData, @Nullable String bidRequest) {
        this.adNetworkData = adNetworkData;
        this.bidRequest = bidRequest;
    }

    @Nullable
    public String getAdNetworkUnitId() {
        return adNetworkUnitId;
    }

    public void setAdNetworkUnitId(@Nullable String adNetworkUnitId) {
        this.adNetworkUnitId = adNetworkUnitId;
    }

    @NonNull
    public AdSdk getAdNetworkSdk() {
        return adNetworkSdk;
    }

    public void setAdNetworkSdk(@NonNull AdSdk adNetworkSdk) {
        this.adNetworkSdk = adNetworkSdk;
    }

    @Nullable
    public Bundle getCredentials() {
        return credentials;
    }

    public void setCredentials(@Nullable Bundle credentials) {
        this.credentials = credentials;
    }

    @Nullable
    public String getBuyerNetworkId() {
        return buyerNetworkId;
    }

    public void setBuyerNetworkId(@Nullable String buyerNetworkId) {
        this.buyerNetworkId = buyerNetworkId;
    }

    /**
     * The ad network's version as the mediation reported it, if it did.
     */
    @Nullable
    public String getNetworkVersion(@NonNull AdSdk mediationSdk, @NonNull AdSdk adNetworkSdk) {
        // Gives what setNetworkVersion stored, whichever SDKs are passed.
        return networkVersion;
    }

    public void setNetworkVersion(@Nullable String networkVersion) {
        this.networkVersion = networkVersion;
    }

    /**
     * The size of the ad's view when it has been laid out, else the format's size.
     */
    @NonNull
    public AdSize getAdSize(@NonNull AdFormat adFormat) {
        Object adView = getAdView();
        // A width of 0 means the view is not laid out yet. A 320 by 50 view gives AdSize(format,
        // 320, 50); an unlaid view, a non-View or a collected one gives AdSize(format).
        if (adView instanceof View && ((View) adView).getWidth() > 0) {
            return new AdSize(adFormat, ((View) adView).getWidth(), ((View) adView).getHeight());
        }
        return new AdSize(adFormat);
    }

    @NonNull
    public AdResponseData getAdResponse(@NonNull AdFormat adFormat) {
        // Uses the adFormat passed in, not the field, with the ad unit, content and creative id as
        // they stand at this call.
        return new AdResponseData(adFormat, adUnitId, adContent, mediationCid);
    }

    /**
     * Drops the view reference and what the mediation reported.
     */
    public void release() {
        // After this, getAdView gives null. Placement, creative id, content and the SDKs are kept,
        // so getAdResponse still works afterwards.
        if (adViewRef != null) {
            adViewRef.clear();
        }
        adViewRef = null;
        adNetworkData = null;
        credentials = null;
    }
}
