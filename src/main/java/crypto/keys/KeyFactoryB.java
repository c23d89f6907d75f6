package crypto.keys;

import asn1.ObjectId;

public final class KeyFactoryB extends BaseKeyFactory {
    /**
     * Binds the factory to the single identifier given, not the shared acceptedAlgorithms set.
     */
    public KeyFactoryB(ObjectId oid) {
        super(oid);
    }
}
