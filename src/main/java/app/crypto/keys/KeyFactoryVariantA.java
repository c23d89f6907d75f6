package app.crypto.keys;

import oids.ObjectIds;

/**
 * Factory bound only to KEY_OID_1, rather than the whole supported set.
 */
public final class KeyFactoryVariantA extends BaseKeyFactory {
    public KeyFactoryVariantA() {
        super(ObjectIds.KEY_OID_1);
    }
}
