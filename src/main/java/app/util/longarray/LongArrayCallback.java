/*
 * Callback contract with two methods, processLongs and finishLongs, each of which receives a long
 * array.
 */
package app.util.longarray;

public interface LongArrayCallback {
	void processLongs(long[] arr);
	void finishLongs(long[] arr);
}
