package com.appharbr.sdk.engine;

/**
 * The publisher's listener for the SDK's verdicts on an ad, kept with each tracked ad.
 */
public interface AdAnalyzeListener {
}
