/*
 * Captures reader settings as plain values when the quick settings dialog opens, so a later
 * comparison can tell which ones the user changed. Every field is final and set only in the
 * constructor from the caller's arguments; nothing here reads the preference store.
 */
package app.viewer.actions;

import app.prefs2.PreferenceStore;

/**
 * The reader settings as they were when QuickSettingsAction opened ReaderSettingsDialogFragment.
 * When the dialog goes away it compares the current settings with these and applies to the reader
 * only what changed. default* hold the defaults those reads used (so an untouched setting compares
 * equal).
 */
public final class QuickSettingsSnapshot {
    public final QuickSettingsAction host;
    public final String transitionMode;
    /**
     * Kept with the captured values so the same store can be read again for the current side of
     * the comparison.
     */
    public final PreferenceStore preferences;
    /**
     * The nine booleans follow the constructor's boolean arguments in the same order, from
     * blackBackground to imageFilteringAa.
     */
    public final boolean blackBackground;
    public final boolean webtoonSpacing;
    public final boolean classicRendering;
    public final boolean is32Bits;
    public final boolean antialias;
    public final boolean doublePageLandscape;
    public final boolean dynamicBackground;
    public final boolean autoCropImage;
    public final boolean imageFilteringAa;
    public final int controlBarPosition;
    public final int controlBarWidth;
    /**
     * Only width, round and vertical padding carry a paired default; horizontal padding and margin
     * are stored without one.
     */
    public final int defaultControlBarWidth;
    public final int controlBarRound;
    public final int defaultRound;
    public final int controlBarPaddingVertical;
    public final int defaultPaddingVertical;
    public final int controlBarPaddingHorizontal;
    public final int controlBarMargin;
    /**
     * The four visibility settings are stored as the ints given, with no meaning attached to them
     * here.
     */
    public final int pluginBarVisibility;
    public final int selectionSliderVisibility;
    public final int navBarVisibility;
    public final int scrollPreviewVisibility;

    /**
     * Each default* argument sits right after the value it belongs to; since all of these are
     * ints, swapping neighbours still compiles, so keep the order in step with the caller.
     */
    public QuickSettingsSnapshot(QuickSettingsAction host, String transitionMode, PreferenceStore preferences,
            boolean blackBackground, boolean webtoonSpacing, boolean classicRendering, boolean is32Bits,
            boolean antialias, boolean doublePageLandscape, boolean dynamicBackground, boolean autoCropImage,
            boolean imageFilteringAa, int controlBarPosition, int controlBarWidth, int defaultControlBarWidth,
            int controlBarRound, int defaultRound, int controlBarPaddingVertical, int defaultPaddingVertical,
            int controlBarPaddingHorizontal, int controlBarMargin, int pluginBarVisibility,
            int selectionSliderVisibility, int navBarVisibility, int scrollPreviewVisibility) {
        this.host = host;
        this.transitionMode = transitionMode;
        this.preferences = preferences;
        this.blackBackground = blackBackground;
        this.webtoonSpacing = webtoonSpacing;
        this.classicRendering = classicRendering;
        this.is32Bits = is32Bits;
        this.antialias = antialias;
        this.doublePageLandscape = doublePageLandscape;
        this.dynamicBackground = dynamicBackground;
        this.autoCropImage = autoCropImage;
        this.imageFilteringAa = imageFilteringAa;
        this.controlBarPosition = controlBarPosition;
        this.controlBarWidth = controlBarWidth;
        this.defaultControlBarWidth = defaultControlBarWidth;
        this.controlBarRound = controlBarRound;
        this.defaultRound = defaultRound;
        this.controlBarPaddingVertical = controlBarPaddingVertical;
        this.defaultPaddingVertical = defaultPaddingVertical;
        this.controlBarPaddingHorizontal = controlBarPaddingHorizontal;
        this.controlBarMargin = controlBarMargin;
        this.pluginBarVisibility = pluginBarVisibility;
        this.selectionSliderVisibility = selectionSliderVisibility;
        this.navBarVisibility = navBarVisibility;
        this.scrollPreviewVisibility = scrollPreviewVisibility;
    }
}
