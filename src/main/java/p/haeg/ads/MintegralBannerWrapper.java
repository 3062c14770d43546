/*
 * Adapts a banner view, its MediatorExtraData and an AdPresenter to the BaseAdWrapper interface.
 * The view is held weakly. Identity and response queries read adData, while ad id, type, load and
 * teardown calls go through the presenter built from the adapter.
 */
package p.haeg.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;
import com.appharbr.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class MintegralBannerWrapper extends BaseAdWrapper {
    /**
     * Weak, so this wrapper does not keep the banner view alive; it is cleared in release().
     */
    public final WeakReference<Object> adViewRef;
    public final MediatorExtraData adData;
    public final AdPresenter presenter;

    public MintegralBannerWrapper(Object object, MediatorExtraData adData, MintegralBannerAdapter adapter) {
        this.adViewRef = new WeakReference<>(object);
        this.adData = adData;
        // The presenter is tied to the mediator network from adData, not to the AdSdk.MINTEGRAL
        // that getSdkType reports.
        this.presenter = new AdPresenter(adapter, adData.getMediatorSdk(), AdFormat.BANNER, AdIdentifiers.MINTEGRAL_BANNER_OBJECT);
    }

    @Nullable
    @Override
    public AdDataProvider getAdPresenter() {
        return presenter;
    }

    @Override
    public void destroy() {
        presenter.destroy();
    }

    @Override
    public void onAdExpired() {

    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Nullable
    @Override
    public String getAdId() {
        return presenter.getAdId();
    }

    @NonNull
    @Override
    public AdSdk getSdkType() {
        return AdSdk.MINTEGRAL;
    }

    @NonNull
    @Override
    public String getAdUnitId() {
        return adData.getAdUnitId();
    }

    @Nullable
    @Override
    public String getAdType() {
        return presenter.getAdType();
    }

    @Nullable
    @Override
    public String getPlacementId() {
        return adData.getMediatorPlacement();
    }

    @Nullable
    @Override
    public ViewGroup getAdContainer() {
        // Null when the stored ad view is absent or is not a ViewGroup.
        return adData.getAdView() instanceof ViewGroup ? (ViewGroup) adData.getAdView() : null;
    }

    @NonNull
    @Override
    public AdResponseData getAdResponse() {
        return adData.getAdResponse(AdFormat.BANNER);
    }

    @NonNull
    @Override
    public AdSdk getNetwork() {
        return adData.getMediatorSdk();
    }

    @Override
    public void onAdLoaded(@Nullable Object ad) {
        presenter.onAdLoaded(new WeakReference<>(ad));
    }

    @Override
    public void release() {
        // Detaches the hierarchy-change listener before dropping the view reference, then releases
        // the presenter and adData.
        if (adViewRef.get() != null && adViewRef.get() instanceof ViewGroup) {
            final ViewGroup adView = (ViewGroup) adViewRef.get();
            adView.setOnHierarchyChangeListener(null);
        }
        adViewRef.clear();
        presenter.release();
        adData.release();
    }

    @Nullable
    @Override
    public String getNetworkVersion(@Nullable Object networkRefObject) {
        // Ignores its argument. It uses adData's version for the mediator/MINTEGRAL pair when that
        // is non-empty, and the presenter's version otherwise.
        return !TextUtils.isEmpty(adData.getNetworkVersion(getNetwork(), getSdkType())) ? adData.getNetworkVersion(getNetwork(), getSdkType()) : presenter.getNetworkVersion();
    }
}
