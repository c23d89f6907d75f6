/*
 * Key factory bound to the dilithium2 OID only.
 */
package app.crypto.keys;

import org.bouncycastle.asn1.bc.BCObjectIdentifiers;

public final class KeyFactoryVariantA extends BaseKeyFactory {
    public KeyFactoryVariantA() {
        super(BCObjectIdentifiers.dilithium2);
    }
}
