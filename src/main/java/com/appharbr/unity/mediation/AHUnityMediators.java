package com.appharbr.unity.mediation;

import com.appharbr.sdk.engine.AdAnalyzeListener;

/**
 * What the Unity side sets for the bridge: debug logging, and the listener for the SDK's verdicts
 * on watched ads.
 */
public final class AHUnityMediators
{
    /**
     * These stay false and null until the Unity side sets them.
     */
    public static boolean isPublisherRunOnDebug;
    public static AdAnalyzeListener ahAnalyze;
}
