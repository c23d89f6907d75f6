package drbg;

/**
 * A seeded random generator.
 */
public interface RandomOutput {
}
