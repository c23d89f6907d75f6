package cache;

import com.bumptech.glide.load.engine.Resource;

/**
 * A decoded resource (Glide's Resource): get() gives the decoded object.
 */
public interface DecodedResource<Z> extends Resource<Z> {
}
