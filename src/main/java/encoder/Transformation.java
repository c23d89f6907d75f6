/*
 * Declares an identified transformation mapping a DecodedResource to one for a given width and
 * height.
 */
package encoder;

import resource.DecodedResource;

public interface Transformation {
	String getId();

	DecodedResource transform(DecodedResource decodedResource, int width, int height);
}
