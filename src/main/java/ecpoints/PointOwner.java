package ecpoints;

import org.bouncycastle.crypto.params.ECDomainParameters;

/**
 * Owner of points cached on a curve; params holds that curve.
 */
public final class PointOwner {
    public ECDomainParameters params;
}
