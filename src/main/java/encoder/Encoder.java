/*
 * Declares an encoder that writes data to a buffered stream and returns a boolean, with a string
 * id.
 */
package encoder;

import java.io.BufferedOutputStream;

public interface Encoder {
	boolean encode(Object data, BufferedOutputStream bufferedOutputStream);

	String getId();
}
