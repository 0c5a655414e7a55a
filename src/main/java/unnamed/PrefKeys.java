package unnamed;

/**
 * Keys of the default shared preferences that are not set by the settings screen.
 */
public final class PrefKeys {
    public static final String themeColor = "theme_color";
}
