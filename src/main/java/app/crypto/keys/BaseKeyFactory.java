/*
 * Connects JCA key factory calls to Bouncy Castle's legacy Dilithium parameter classes. The
 * inherited BaseKeyFactorySpi parses encoded key specs and calls generatePrivate or generatePublic
 * with the parsed key info. Those methods decode the parameters and wrap them in PkcsPrivateKey or
 * X509PublicKey, filling the wrappers' public fields directly. The wrappers re-encode themselves
 * on demand, so engineGetKeySpec only hands their encodings back. The variant subclasses each pin
 * one OID, while the no-argument constructor accepts every OID in SUPPORTED_OIDS.
 */
package app.crypto.keys;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import org.bouncycastle.pqc.crypto.util.PrivateKeyFactory;

import org.bouncycastle.pqc.crypto.util.PublicKeyFactory;

import org.bouncycastle.pqc.jcajce.provider.util.BaseKeyFactorySpi;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

import org.bouncycastle.asn1.bc.BCObjectIdentifiers;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashSet;

import org.bouncycastle.util.Strings;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

import org.bouncycastle.pqc.legacy.crystals.dilithium.DilithiumPrivateKeyParameters;
import org.bouncycastle.pqc.legacy.crystals.dilithium.DilithiumPublicKeyParameters;

public class BaseKeyFactory extends BaseKeyFactorySpi {
    /**
     * Holds the OIDs the no-argument constructor accepts: the three Dilithium levels plus their
     * AES forms, six entries in all.
     */
    public static final HashSet SUPPORTED_OIDS = new HashSet();

    static {
        SUPPORTED_OIDS.add(BCObjectIdentifiers.dilithium2);
        SUPPORTED_OIDS.add(BCObjectIdentifiers.dilithium3);
        SUPPORTED_OIDS.add(BCObjectIdentifiers.dilithium5);
        SUPPORTED_OIDS.add(BCObjectIdentifiers.dilithium2_aes);
        SUPPORTED_OIDS.add(BCObjectIdentifiers.dilithium3_aes);
        SUPPORTED_OIDS.add(BCObjectIdentifiers.dilithium5_aes);
    }

    /**
     * Limits the factory to exactly one algorithm OID; the variant subclasses call this.
     */
    public BaseKeyFactory(ASN1ObjectIdentifier oID) {
        super(oID);
    }

    /**
     * Accepts a key of any OID in SUPPORTED_OIDS.
     */
    public BaseKeyFactory() {
        super(SUPPORTED_OIDS);
    }

    /**
     * Only matching pairs succeed: a PkcsPrivateKey with PKCS8EncodedKeySpec (or a subclass), or
     * an X509PublicKey with X509EncodedKeySpec (or a subclass). A mismatched pair, such as a
     * private key with X509EncodedKeySpec, falls through to the "Unknown key specification" error.
     * Key types from outside this package are rejected earlier with the key-type message.
     */
    @Override
    public final KeySpec engineGetKeySpec(final Key key, final Class keySpec)
            throws InvalidKeySpecException {
        if (key instanceof PkcsPrivateKey) {
            if (PKCS8EncodedKeySpec.class.isAssignableFrom(keySpec)) {
                return new PKCS8EncodedKeySpec(((PkcsPrivateKey) key).getEncoded());
            }
        } else if (key instanceof X509PublicKey) {
            if (X509EncodedKeySpec.class.isAssignableFrom(keySpec)) {
                return new X509EncodedKeySpec(((X509PublicKey) key).getEncoded());
            }
        } else {
            throw new InvalidKeySpecException(
                    "Unsupported key type: "
                            + key.getClass()
                            + ".");
        }
        throw new InvalidKeySpecException("Unknown key specification: " + keySpec + ".");
    }

    /**
     * Does no conversion: it returns this package's own key classes unchanged and rejects every
     * other key, including Dilithium keys built elsewhere.
     */
    @Override
    public final Key engineTranslateKey(final Key key) throws InvalidKeyException {
        if (!(key instanceof PkcsPrivateKey) && !(key instanceof X509PublicKey)) {
            throw new InvalidKeyException("Unsupported key type");
        }
        return key;
    }

    @Override
    public final PrivateKey generatePrivate(final PrivateKeyInfo keyInfo) throws IOException {
        final PkcsPrivateKey key = new PkcsPrivateKey();
        // The cast assumes the decoded info is legacy Dilithium. Any other parameter type ends in
        // a ClassCastException instead of an IOException.
        final DilithiumPrivateKeyParameters data = (DilithiumPrivateKeyParameters) PrivateKeyFactory.createKey(keyInfo);
        // The PKCS#8 attributes are kept so that getEncoded can write them back out.
        key.attributes = keyInfo.getAttributes();
        key.privateKeyInfo = data;
        // The algorithm name comes from the decoded parameter set, upper-cased, not from the OID
        // this factory was built with.
        key.algorithm = Strings.toUpperCase(data.getParameters().getName());
        return key;
    }

    @Override
    public final PublicKey generatePublic(final SubjectPublicKeyInfo keyInfo) throws IOException {
        final X509PublicKey key = new X509PublicKey();
        key.publicKeyInfo = (DilithiumPublicKeyParameters) PublicKeyFactory.createKey(keyInfo);
        // Works the same way as the private path, except that a public key carries no attributes.
        key.algorithm = Strings.toUpperCase(key.publicKeyInfo.getParameters().getName());
        return key;
    }

}
