package widget;

import androidx.core.content.res.ResourcesCompat;

/**
 * Told when a font asked for by resource id has loaded or failed.
 */
public abstract class FontCallback extends ResourcesCompat.FontCallback {
}
