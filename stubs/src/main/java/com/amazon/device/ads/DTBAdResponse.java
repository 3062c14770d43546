// Stand-in for Amazon APS's DTBAdResponse: a bid response object found inside an ad.
package com.amazon.device.ads;

/**
 * Holds no bid data here, unlike the APS response class.
 */
public class DTBAdResponse {
    public DTBAdResponse() {
    }
}
