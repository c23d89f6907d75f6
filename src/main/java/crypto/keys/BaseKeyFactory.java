package crypto.keys;

import dialogs.ConfirmDialogFragment;

import app.dispatch2.ReaderBase;

import asn1.ObjectId;

import keydecoding.PublicKeyDecoder;

import keyparams.KeyParameterSet;
import keyparams.PrivateKeyParams;
import keyparams.PublicKeyParams;

import keyspi.KeyFactorySpiBase;

import oids.KeyAlgorithmIds;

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

import pkcs.PrivateKeyData;

public class BaseKeyFactory extends KeyFactorySpiBase {

    /**
     * The identifiers the no-argument constructor accepts. The set is filled once, at class load.
     */
    public static final HashSet acceptedAlgorithms = new HashSet();

    static {
        acceptedAlgorithms.add(KeyAlgorithmIds.primaryKeyOid);
        acceptedAlgorithms.add(KeyAlgorithmIds.secondaryKeyOid);
    }

    public BaseKeyFactory(ObjectId oid) {
        super(oid);
    }

    public BaseKeyFactory() {
        super(acceptedAlgorithms);
    }

    @Override
    public final KeySpec engineGetKeySpec(Key key, Class cls) throws InvalidKeySpecException {
        // Only PKCS#8 specs for private keys and X.509 specs for public keys are produced. Any
        // other requested class for a known key falls through to the unknown-specification error.
        if (key instanceof BcPrivateKey) {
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
        // Keys of other classes are refused, not converted. The factory's own keys are returned as
        // the same instance.
        if ((key instanceof BcPrivateKey) || (key instanceof BcPublicKey)) {
            return key;
        }
        throw new InvalidKeyException("Unsupported key type");
    }

    @Override
    public final PrivateKey generatePrivate(PrivateKeyData keyInfo) throws IOException {
        BcPrivateKey bcPrivateKey = new BcPrivateKey();
        // The decoder result must be PrivateKeyParams, or the cast throws ClassCastException.
        PrivateKeyParams keyParams = (PrivateKeyParams) ReaderBase.decodePrivateKey(keyInfo);
        // encoding stays null here, so getEncoded builds it from these two fields on first use.
        bcPrivateKey.params = keyInfo.attributes;
        bcPrivateKey.keyInfo = keyParams;
        // The algorithm is the parameter set's name in upper case; a set named "abc" reports
        // "ABC".
        bcPrivateKey.algorithm = Strings.toUpperCase(((KeyParameterSet) keyParams.parameterSet).name);
        return bcPrivateKey;
    }

    @Override
    public final PublicKey generatePublic(ConfirmDialogFragment keyInfo) throws IOException {
        BcPublicKey bcPublicKey = new BcPublicKey();
        PublicKeyParams keyParams = (PublicKeyParams) PublicKeyDecoder.decode(keyInfo);
        bcPublicKey.keyInfo = keyParams;
        bcPublicKey.algorithm = Strings.toUpperCase(((KeyParameterSet) keyParams.parameterSet).name);
        return bcPublicKey;
    }
}
