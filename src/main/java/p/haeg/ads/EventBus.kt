package p.haeg.ads

/**
 * Delivers the events of one ad to the handlers its registered providers list.
 */
class EventBus {
    /**
     * Kept in registration order, which is the order handlers run; a provider registered twice
     * gets each event twice.
     */
    private val providers = mutableListOf<EventsDataProvider>()

    fun register(provider: EventsDataProvider) {
        providers.add(provider)
    }

    /**
     * Hands the payload to every handler of the type, then runs the action.
     */
    @Suppress("UNCHECKED_CAST")
    fun post(type: AdEventType, payload: Any?, action: (() -> Unit)? = null) {
        for (provider in providers) {
            for (eventData in provider.eventsData) {
                if (eventData.type == type) {
                    (eventData as EventData<Any?>).handler(payload)
                }
            }
        }
        // Runs after all handlers, even when none matched the type.
        action?.invoke()
    }
}
