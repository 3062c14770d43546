// MyTarget's ad activity, under the name that MyTargetInterstitialAdapter's monitor lists.
package com.my.target.common

/**
 * An empty activity; the test needs only its class and its name.
 */
class MyTargetActivity : android.app.Activity()
