package p.haeg.ads;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.appharbr.sdk.engine.AdSdk;

/**
 * A loaded ad as the SDK reads it through a presenter: its ids, network, container and what the
 * mediation reported, with its load and release.
 */
public abstract class BaseAdWrapper {

    /**
     * Null when the wrapper has no presenter for its ad.
     */
    @Nullable
    public abstract AdDataProvider getAdPresenter();

    public abstract void destroy();

    public abstract void onAdExpired();

    public abstract void onActivityStarted(Activity activity);

    @Nullable
    public abstract String getAdId();

    @NonNull
    public abstract AdSdk getSdkType();

    @NonNull
    public abstract String getAdUnitId();

    @Nullable
    public abstract String getAdType();

    @Nullable
    public abstract String getPlacementId();

    @Nullable
    public abstract ViewGroup getAdContainer();

    @NonNull
    public abstract AdResponseData getAdResponse();

    @NonNull
    public abstract AdSdk getNetwork();

    /**
     * The ad may be null, and implementations must accept that.
     */
    public abstract void onAdLoaded(@Nullable Object ad);

    public abstract void release();

    /**
     * The version is read from the given object, which may be null.
     */
    @Nullable
    public abstract String getNetworkVersion(@Nullable Object networkRefObject);
}
