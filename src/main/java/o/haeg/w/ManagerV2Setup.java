/*
 * Binds through MaxUnityPlugin's public static getters rather than reflection, keeping weak
 * references to the ad manager and SDK; the names given to the base constructor serve only the
 * later reflective reads.
 */
package o.haeg.w;

import android.util.Log;

import com.appharbr.unity.mediation.AHUnityMediators;
import com.applovin.mediation.unity.MaxUnityPlugin;

import java.lang.ref.WeakReference;

public final class ManagerV2Setup extends ManagerSetupBase
{
    public ManagerV2Setup()
    {
        super("adManager", "sdk", "adViews", "adViewPositions", "adViewOffsets", "interstitials", "rewardedAds");
    }


    @Override
    public final void bind()
    {
        // V2 Setup

        try
        {
            // Neither result is null-checked, and an exception from the second getter leaves
            // adManagerReference already replaced.
            var adManager = MaxUnityPlugin.getAdManager();
            adManagerReference = new WeakReference<>(adManager);

            var sdk = MaxUnityPlugin.getSdk();
            sdkReference = new WeakReference<>(sdk);

            if (AHUnityMediators.isPublisherRunOnDebug)
                Log.i("AppHarbrUnityPackage", "AppHarbr is using V2 Setup");
        }
        catch (Exception ignored)
        {
        }
    }
}
