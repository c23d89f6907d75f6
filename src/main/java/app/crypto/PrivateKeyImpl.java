package app.crypto;

import app.common.DocumentFileUtils;
import d7.x_2;

import java.io.IOException;
import java.security.Key;
import java.security.PrivateKey;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Strings;

import y8.c_2;

/**
 * Private key exposed through the JCA Key interfaces. Equality and hashing look only at keyData.c,
 * so two keys with the same c bytes but different attributes count as equal.
 */
public final class PrivateKeyImpl
implements PrivateKey,
Key {
    public transient x_2 attributes;
    public transient c_2 keyData;

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof PrivateKeyImpl) {
            object = (PrivateKeyImpl)object;
            if (!Arrays.areEqual(Arrays.clone(this.keyData.c), Arrays.clone(((PrivateKeyImpl)object).keyData.c))) return false;
            return true;
        }
        return false;
    }

    @Override
    public final String getAlgorithm() {
        return Strings.toUpperCase(((y8.b_2)this.keyData.b).a);
    }

    @Override
    public final byte[] getEncoded() {
        try {
            // Any IOException while building the PKCS#8 structure makes this return null instead
            // of throwing.
            return DocumentFileUtils.createPrivateKeyInfo(this.keyData, this.attributes).getEncoded();
        }
        catch (IOException iOException) {
            return null;
        }
    }

    @Override
    public final String getFormat() {
        return "PKCS#8";
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(Arrays.clone(this.keyData.c));
    }
}
