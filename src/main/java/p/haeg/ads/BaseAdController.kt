package p.haeg.ads

/**
 * A controller of one ad: created with the callback that hears it finish, it fills its event
 * handlers and releases what it holds.
 */
abstract class BaseAdController {
    private var onDoneCallback: (() -> Unit)? = null

    /**
     * The callback is stored before fillEventsData runs, so a finish called from within it reaches
     * the callback.
     */
    open fun create(onDoneCallback: () -> Unit): BaseAdController? {
        this.onDoneCallback = onDoneCallback
        fillEventsData()
        return this
    }

    abstract fun fillEventsData()

    abstract fun releaseResources()

    fun finish() {
        onDoneCallback?.invoke()
    }
}
