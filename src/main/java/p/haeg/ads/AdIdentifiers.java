package p.haeg.ads;

/**
 * Names the reflective searches whose field paths are cached.
 */
public enum AdIdentifiers {
    UNCACHEABLE,
    MINTEGRAL_BANNER_OBJECT,
    YANDEX_BANNER_STRUCTURE_DATA,
    YANDEX_BANNER_DATA,
    MYTARGET_INTERSTITIAL_MRAID_WV;

    /**
     * The identifier whose field paths the finder cache never keeps.
     */
    public static AdIdentifiers defaults() {
        return UNCACHEABLE;
    }
}
