package p.haeg.ads

/**
 * The JS bridge a [JsExtractionParams] run hands its results through.
 */
class JsWrapper
