/*
 * Bundles what one JavaScript extraction run needs: the scope and dispatchers to run on, the ad
 * identifiers, a weak handle to the source object, the JS wrapper with its target class and
 * function name, and an optional WebView callback.
 */
package p.haeg.ads

import android.webkit.WebView
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

class JsExtractionParams constructor(
    val coroutineScope: CoroutineScope,
    val extractorDispatcher: CoroutineDispatcher,
    val callbackDispatcher: CoroutineDispatcher,
    val reflectionId: AdIdentifiers,
    val from: WeakReference<Any>,
    val md: Int,
    val jsWrapperFlow: JsWrapper,
    val adNetworkClass: Class<*>,
    val functionName: String,
    val resultCallback: ((WebView) -> Unit)?
) {
    /**
     * This convenience form runs both extraction and callback on Dispatchers.Default and wraps
     * from in a WeakReference itself.
     */
    constructor(
        coroutineScope: CoroutineScope,
        reflectionId: AdIdentifiers,
        from: Any,
        md: Int,
        jsWrapperFlow: JsWrapper,
        adNetworkClass: Class<*>,
        functionName: String,
        resultCallback: ((WebView) -> Unit)? = null
    ) : this(
        coroutineScope,
        Dispatchers.Default,
        Dispatchers.Default,
        reflectionId,
        WeakReference(from),
        md,
        jsWrapperFlow,
        adNetworkClass,
        functionName,
        resultCallback,
    )
}
