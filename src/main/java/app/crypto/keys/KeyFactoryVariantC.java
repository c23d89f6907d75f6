/*
 * Key factory bound to the dilithium5 OID only.
 */
package app.crypto.keys;

import org.bouncycastle.asn1.bc.BCObjectIdentifiers;

public final class KeyFactoryVariantC extends BaseKeyFactory {
    public KeyFactoryVariantC() {
        super(BCObjectIdentifiers.dilithium5);
    }
}
