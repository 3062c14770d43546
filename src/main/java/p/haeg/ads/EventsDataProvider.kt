package p.haeg.ads

/**
 * Anything whose event handlers an EventBus delivers to.
 */
interface EventsDataProvider {
    /**
     * Read again on every post, so a changed list applies from the next event.
     */
    val eventsData: List<EventData<*>>
}
