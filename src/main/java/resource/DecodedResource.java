package resource;

/**
 * A decoded image (Glide's Resource: get() gives the decoded Bitmap), as the image decoders
 * (encoder.Decoder) return it. It is cache.DecodedResource, under the name this package uses.
 */
public interface DecodedResource<Z> extends cache.DecodedResource<Z> {
}
