/*
 * Turns the loader type fixed at construction into a loader, taking delegate loaders from the
 * registry. Types 1 to 4 wrap registry loaders that produce ParcelFileDescriptor, types 6 to 9 the
 * same shapes producing InputStream, and 0 and 5 build a SimpleLoader with no delegate; any other
 * value builds a UrlLoader.
 */
package app.comic.page;

import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.modelloader.Loader;
import app.modelloader.LoaderFactory;
import app.modelloader.LoaderRegistry;
import app.modelloader.UrlModel;
import app.simpleloader.SimpleLoader;
import app.uriloader.ContextUriLoader;
import app.uriloader.ContextUrlLoader;
import app.uriloader.UriDelegateLoader;
import app.uriloader.UriLoader;
import app.urlloader.UrlLoader;

import java.io.InputStream;

/** Builds the loader selected by the type given to the constructor. */
public final class PageLoaderFactory implements LoaderFactory {

    public final int loaderType;

    public PageLoaderFactory(int i) {
        this.loaderType = i;
    }

    @Override
    public final Loader build(Context context, LoaderRegistry multiModelLoaderFactory) {
        switch (this.loaderType) {
            case 0:
                return new SimpleLoader(1);
            case 1:
                // The integer passed next to the delegate differs between loaders of the same
                // class, for example 0 here and 1 in case 9; keep it when adding cases.
                return new UriLoader(multiModelLoaderFactory.getLoader(Uri.class, ParcelFileDescriptor.class), 0);
            case 2:
                return new ContextUriLoader(context, multiModelLoaderFactory.getLoader(Uri.class, ParcelFileDescriptor.class), 0);
            case 3:
                return new UriDelegateLoader(multiModelLoaderFactory.getLoader(Uri.class, ParcelFileDescriptor.class), 1);
            case 4:
                return new ContextUrlLoader(context, multiModelLoaderFactory.getLoader(UrlModel.class, ParcelFileDescriptor.class),0);
            case 5:
                return new SimpleLoader(3);
            case 6:
                return new UriLoader(multiModelLoaderFactory.getLoader(Uri.class, InputStream.class), 0);
            case 7:
                return new ContextUriLoader(context, multiModelLoaderFactory.getLoader(Uri.class, InputStream.class), 0);
            case 8:
                return new UriDelegateLoader(multiModelLoaderFactory.getLoader(Uri.class, InputStream.class), 1);
            case 9:
                return new ContextUrlLoader(context, multiModelLoaderFactory.getLoader(UrlModel.class, InputStream.class), 1);
            default:
                // Covers 10 and above as well as negative types.
                return new UrlLoader(1, multiModelLoaderFactory.getLoader(UrlModel.class, InputStream.class));
        }
    }
}
