package app.crypto.keys;

import oids.ObjectIds;

/**
 * Factory bound only to KEY_OID_2, rather than the whole supported set.
 */
public final class KeyFactoryVariantB extends BaseKeyFactory {
    public KeyFactoryVariantB() {
        super(ObjectIds.KEY_OID_2);
    }
}
