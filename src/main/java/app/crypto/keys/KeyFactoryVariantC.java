package app.crypto.keys;

import oids.ObjectIds;

/**
 * Factory bound only to KEY_OID_3, rather than the whole supported set.
 */
public final class KeyFactoryVariantC extends BaseKeyFactory {
    public KeyFactoryVariantC() {
        super(ObjectIds.KEY_OID_3);
    }
}
