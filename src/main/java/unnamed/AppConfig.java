package unnamed;

/**
 * App-wide switches read at start-up.
 */
public final class AppConfig {

    /** When true the launcher asks for ad consent before the main screen. */
    public static final boolean consentEnabled = true;
}
