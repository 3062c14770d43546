/*
 * A holder whose nine fields are final and set only by the constructor, with getters and no
 * setters. AdNetworkParamsFactory picks a handler from the mediator data's network and format and
 * passes this same object on, and AdMobBannerHandler keeps it as its params. The bidding data,
 * event listener and direct-mediation reporter may be null; the rest are marked NonNull.
 */
package p.haeg.ads;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.adnetworks.inappbidding.InAppBidding;

import kotlinx.coroutines.CoroutineScope;

/**
 * Everything an ad network handler is built from: the ad object, what the mediator told about
 * it, and where the handler reports.
 */
public class AdNetworkParams {
    private final Object adObject;
    private final MediatorExtraData mediatorExtraData;
    private final String adapterClassName;
    private final InAppBidding inAppBidding;
    private final CoroutineScope coroutineScope;
    private final MediationEventListener eventListener;
    private final DirectMediationReporter directMediationReporter;
    private final String listenerType;
    private final String caller;

    /**
     * The annotations are not enforced here: nothing is checked, so a null passed for a NonNull
     * parameter is stored and only shows up at whoever reads it.
     */
    public AdNetworkParams(@NonNull Object adObject, @NonNull MediatorExtraData mediatorExtraData, @NonNull String adapterClassName,
                           @Nullable InAppBidding inAppBidding, @NonNull CoroutineScope coroutineScope,
                           @Nullable MediationEventListener eventListener, @Nullable DirectMediationReporter directMediationReporter,
                           @NonNull String listenerType, @NonNull String caller) {
        this.adObject = adObject;
        this.mediatorExtraData = mediatorExtraData;
        this.adapterClassName = adapterClassName;
        this.inAppBidding = inAppBidding;
        this.coroutineScope = coroutineScope;
        this.eventListener = eventListener;
        this.directMediationReporter = directMediationReporter;
        this.listenerType = listenerType;
        this.caller = caller;
    }

    @NonNull
    public Object getAdObject() {
        return adObject;
    }

    @NonNull
    public MediatorExtraData getMediatorExtraData() {
        // AdNetworkParamsFactory reads adNetworkSdk and adFormat from this object; for example
        // AdMob with BANNER yields AdMobBannerNetwork, while AppLovin with INTERSTITIAL yields
        // null.
        return mediatorExtraData;
    }

    @NonNull
    public String getAdapterClassName() {
        return adapterClassName;
    }

    @Nullable
    public InAppBidding getInAppBidding() {
        return inAppBidding;
    }

    @NonNull
    public CoroutineScope getCoroutineScope() {
        return coroutineScope;
    }

    @Nullable
    public MediationEventListener getEventListener() {
        return eventListener;
    }

    @Nullable
    public DirectMediationReporter getDirectMediationReporter() {
        return directMediationReporter;
    }

    @NonNull
    public String getListenerType() {
        return listenerType;
    }

    @NonNull
    public String getCaller() {
        return caller;
    }
}
