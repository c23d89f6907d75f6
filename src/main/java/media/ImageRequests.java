package media;

import android.content.Context;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;

/**
 * Glide 3 image requests for a context: shared.forContext(context).load(modelClass) starts a request
 * for models of that class (RequestManager.from(modelClass)); the caller then loads the model and puts
 * it into a view.
 */
public final class ImageRequests {
    public static final ImageRequests shared = new ImageRequests();

    public Loader forContext(Context context) {
        return new Loader(context);
    }

    public static final class Loader {
        public final Context context;

        Loader(Context context) {
            this.context = context;
        }

        public <T> GenericRequestBuilder load(Class<T> modelClass) {
            return Glide.with(this.context).from(modelClass);
        }
    }
}
