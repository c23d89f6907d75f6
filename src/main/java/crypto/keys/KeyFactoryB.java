/*
 * Key factory bound to the single algorithm OID given at construction.
 */
package crypto.keys;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

public final class KeyFactoryB extends BaseKeyFactory {
    public KeyFactoryB(ASN1ObjectIdentifier oid) {
        super(oid);
    }
}
