/*
 * Key factory bound to the dilithium3 OID only.
 */
package app.crypto.keys;

import org.bouncycastle.asn1.bc.BCObjectIdentifiers;

public final class KeyFactoryVariantB extends BaseKeyFactory {
    public KeyFactoryVariantB() {
        super(BCObjectIdentifiers.dilithium3);
    }
}
