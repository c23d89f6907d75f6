package crypto.keys;

import asn1.ObjectId;

public final class KeyFactoryA extends BaseKeyFactory {
    /**
     * Binds the factory to the single identifier given, not the shared acceptedAlgorithms set.
     */
    public KeyFactoryA(ObjectId oid) {
        super(oid);
    }
}
