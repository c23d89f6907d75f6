/*
 * Declares a cache key that defines equality and hashing and writes itself into a MessageDigest.
 */
package encoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public interface CacheKey {
	@Override
	boolean equals(Object other);

	@Override
	int hashCode();

	void updateDigest(MessageDigest messageDigest) throws UnsupportedEncodingException;
}
