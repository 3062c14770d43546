package o.haeg.w;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.appharbr.sdk.engine.AppHarbr;
import com.applovin.mediation.unity.MaxUnityPlugin;

/**
 * The bridge's state: the setup bound to the MAX Unity plugin, and whether the bridge has started.
 */
public final class IAppHarbrUnity
{
    private static final IAppHarbrUnity instance = new IAppHarbrUnity();

    public boolean isAppHarbrInitialized;
    public ManagerSetupBase managerSetup;

    public static IAppHarbrUnity get()
    {
        return instance;
    }

    /**
     * Called from Unity once the MAX plugin is set up: starts the SDK with the activity, binds the
     * setup the installed plugin supports and opens MaxAdWatcher's calls, only when that setup
     * found the plugin's ad manager.
     */
    public static void start(@NonNull Activity activity)
    {
        // Started without a configuration, so no config is loaded from here.
        AppHarbr.initialize(activity, null);
        // Plugins with the public accessors are V2; older ones only have the static fields.
        instance.managerSetup = hasAccessors() ? new ManagerV2Setup() : new ManagerV1Setup();
        instance.managerSetup.bind();
        // Stays false when the setup found no manager; then MaxAdWatcher's calls stay closed.
        instance.isAppHarbrInitialized = instance.managerSetup.getMaxAdManager() != null;
    }

    private static boolean hasAccessors()
    {
        try
        {
            // getMethod finds only public methods, and both must exist for a V2 plugin.
            MaxUnityPlugin.class.getMethod("getAdManager");
            MaxUnityPlugin.class.getMethod("getSdk");
            return true;
        }
        catch (NoSuchMethodException e)
        {
            return false;
        }
    }
}
