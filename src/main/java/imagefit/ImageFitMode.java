package imagefit;

/**
 * How a page image is fitted to the reader view. value is what "image_fit_mode" stores.
 */
public enum ImageFitMode {
    CENTER_INSIDE(0),
    FIT_AUTO(1),
    FIT_WIDTH(2),
    FIT_HEIGHT(3),
    WEBTOON(4);

    public final int value;

    ImageFitMode(int value) {
        this.value = value;
    }
}
