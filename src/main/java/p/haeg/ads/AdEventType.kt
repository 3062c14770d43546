package p.haeg.ads

/**
 * The events of one fullscreen ad that go through its EventBus.
 */
enum class AdEventType {
    ON_AD_ACTIVITY_DISPLAYED,
    ON_AD_DIALOG_DISPLAYED,
    ON_AD_PLAYER_DATA_READY,
    ON_AD_CLOSED,
    ON_AD_BLOCKED,
    BEFORE_AD_FORCE_CLOSED,
    AFTER_AD_FORCE_CLOSED,
    ON_FULLSCREEN_AD_EXCEEDED_LIMIT_DURATION
}
