package p.haeg.ads

/**
 * A handler for the payload of one event type.
 */
class EventData<T>(val type: AdEventType, val handler: (T) -> Unit)
