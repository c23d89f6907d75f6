package app.thumbnail;

/**
 * Target size in pixels of a cover thumbnail. The "thumb_resolution" setting "0" to "3" selects
 * LEVEL_0 to LEVEL_3, also named SMALLEST, SMALL, MEDIUM and LARGE; LARGE is the default.
 */
public final class ThumbResolution {
    public static final ThumbResolution LEVEL_0 = new ThumbResolution(120, 180);
    public static final ThumbResolution LEVEL_1 = new ThumbResolution(200, 300);
    public static final ThumbResolution LEVEL_2 = new ThumbResolution(300, 450);
    public static final ThumbResolution LEVEL_3 = new ThumbResolution(400, 600);
    public static final ThumbResolution SMALLEST = LEVEL_0;
    public static final ThumbResolution SMALL = LEVEL_1;
    public static final ThumbResolution MEDIUM = LEVEL_2;
    public static final ThumbResolution LARGE = LEVEL_3;
    public static final ThumbResolution DEFAULT = LEVEL_3;

    public int width;
    public int height;

    public ThumbResolution() {
    }

    public ThumbResolution(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
