/*
 * Maps each selectable transition to a transformer class and builds an instance reflectively
 * through that class's constructor taking a ViewPager2. DEFAULT carries no class and yields null,
 * which means no transformer. NONE is backed by the slide transformer.
 */
package app.viewpager.transform;

import androidx.viewpager2.widget.ViewPager2;


import java.lang.reflect.InvocationTargetException;

public enum TransformerType {
    NONE(SlidePageTransformer.class),
    DEFAULT(null),
    CURTAIN(CurtainPageTransformer.class),
    FADE(FadePageTransformer.class),
    ZOOM_OUT(ZoomOutPageTransformer.class);

    private final Class<? extends BasePageTransformer> pageTransformerClass;

    TransformerType(Class<? extends BasePageTransformer> pageTransformerClass) {
        this.pageTransformerClass = pageTransformerClass;
    }

    /**
     * Returns null both for DEFAULT and when reflection fails, in which case the stack trace is
     * printed first, so callers cannot tell the two apart. A null selected passes the DEFAULT
     * check and then throws NullPointerException.
     */
    public static ViewPager2.PageTransformer getTransformer(TransformerType selected, ViewPager2 pager) {
        if (selected == DEFAULT)
            return null;

        try {
            return (ViewPager2.PageTransformer) selected.getPageTransformerClass()
                    .getDeclaredConstructor(ViewPager2.class)
                    .newInstance(pager);
        } catch (IllegalAccessException | InstantiationException | InvocationTargetException | NoSuchMethodException exception) {
            exception.printStackTrace();
        }

        return null;
    }

    public Class<? extends ViewPager2.PageTransformer> getPageTransformerClass() {
        return pageTransformerClass;
    }
}
