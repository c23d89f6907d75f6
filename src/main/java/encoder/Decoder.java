/*
 * Declares a decoder producing a sized DecodedResource from a source object, with a string id.
 */
package encoder;

import java.io.IOException;

import resource.DecodedResource;

public interface Decoder {
	DecodedResource decode(int width, int height, Object source) throws IOException;

	String getId();
}
