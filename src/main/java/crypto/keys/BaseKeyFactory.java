/*
 * JCA key-factory back end for Falcon keys, built on Bouncy Castle's BaseKeyFactorySpi. Encoded
 * key infos are decoded by the pqc PrivateKeyFactory or PublicKeyFactory into Falcon parameters
 * and wrapped in BcPrivateKey or BcPublicKey, whose algorithm name is the parameter-set name in
 * upper case. The wrappers convert back to PKCS#8 or X.509 specs, and only these two wrapper types
 * pass translation.
 */
package crypto.keys;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;

import org.bouncycastle.pqc.crypto.util.PrivateKeyFactory;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;

import org.bouncycastle.pqc.crypto.util.PublicKeyFactory;

import org.bouncycastle.pqc.crypto.falcon.FalconPrivateKeyParameters;
import org.bouncycastle.pqc.crypto.falcon.FalconPublicKeyParameters;

import org.bouncycastle.pqc.jcajce.provider.util.BaseKeyFactorySpi;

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

public class BaseKeyFactory extends BaseKeyFactorySpi {

    /**
     * The no-argument constructor hands this set of the Falcon-512 and Falcon-1024 OIDs to the
     * base class; the other constructor hands over a single OID.
     */
    public static final HashSet acceptedAlgorithms = new HashSet();

    static {
        acceptedAlgorithms.add(BCObjectIdentifiers.falcon_512);
        acceptedAlgorithms.add(BCObjectIdentifiers.falcon_1024);
    }

    public BaseKeyFactory(ASN1ObjectIdentifier oid) {
        super(oid);
    }

    public BaseKeyFactory() {
        super(acceptedAlgorithms);
    }

    @Override
    public final KeySpec engineGetKeySpec(Key key, Class cls) throws InvalidKeySpecException {
        if (key instanceof BcPrivateKey) {
            // A private key yields only PKCS8EncodedKeySpec or a subclass of it; asking a private
            // key for an X509EncodedKeySpec falls through to the unknown-specification exception.
            if (PKCS8EncodedKeySpec.class.isAssignableFrom(cls)) {
                return new PKCS8EncodedKeySpec(((BcPrivateKey) key).getEncoded());
            }
        } else if (key instanceof BcPublicKey) {
            if (X509EncodedKeySpec.class.isAssignableFrom(cls)) {
                return new X509EncodedKeySpec(((BcPublicKey) key).getEncoded());
            }
        } else {
            throw new InvalidKeySpecException("Unsupported key type: " + key.getClass() + ".");
        }
        throw new InvalidKeySpecException("Unknown key specification: " + cls + ".");
    }

    @Override
    public final Key engineTranslateKey(Key key) throws InvalidKeyException {
        if ((key instanceof BcPrivateKey) || (key instanceof BcPublicKey)) {
            return key;
        }
        throw new InvalidKeyException("Unsupported key type");
    }

    @Override
    public final PrivateKey generatePrivate(PrivateKeyInfo keyInfo) throws IOException {
        BcPrivateKey bcPrivateKey = new BcPrivateKey();
        // The decoder result must be Falcon parameters, or the cast throws ClassCastException.
        FalconPrivateKeyParameters keyParams = (FalconPrivateKeyParameters) PrivateKeyFactory.createKey(keyInfo);
        // The attributes are kept so that getEncoded can write them back into the PKCS#8 encoding.
        bcPrivateKey.params = keyInfo.getAttributes();
        bcPrivateKey.keyInfo = keyParams;
        // For example, a parameter set named falcon-512 reports the algorithm FALCON-512.
        bcPrivateKey.algorithm = Strings.toUpperCase(keyParams.getParameters().getName());
        return bcPrivateKey;
    }

    @Override
    public final PublicKey generatePublic(SubjectPublicKeyInfo keyInfo) throws IOException {
        BcPublicKey bcPublicKey = new BcPublicKey();
        // As on the private path, a non-Falcon result makes this cast throw; public keys carry no
        // attributes.
        FalconPublicKeyParameters keyParams = (FalconPublicKeyParameters) PublicKeyFactory.createKey(keyInfo);
        bcPublicKey.keyInfo = keyParams;
        bcPublicKey.algorithm = Strings.toUpperCase(keyParams.getParameters().getName());
        return bcPublicKey;
    }
}
