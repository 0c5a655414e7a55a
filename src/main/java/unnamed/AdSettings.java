package unnamed;

/**
 * Ad switches read by the screens that show ads.
 */
public final class AdSettings {

    /** When true the player requests an interstitial. */
    public static final boolean enabled = true;
}
