package ecpoints;

import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.math.ec.PreCompInfo;

/**
 * A point cached on a curve for its owner.
 */
public final class BoundPoint implements PreCompInfo {
    public PointOwner owner;
    public ECPoint point;
}
