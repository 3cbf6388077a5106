package app.settings.ui.buttons.language;

/**
 * How many labelled toggle buttons fit side by side in one row; rows with more show icons only.
 */
public final class LanguageCounts {

    public static int maxButtonCount = 3;

    private LanguageCounts() {
    }
}
