package app.crypto;

import java.io.IOException;
import java.security.Key;
import java.security.PublicKey;

import org.bouncycastle.util.Arrays;
import org.bouncycastle.util.Strings;

import y8.d;

/**
 * Public key counterpart. equals and hashCode depend only on keyData.c, so instances with equal c
 * bytes are interchangeable as map or set keys.
 */
public final class PublicKeyImpl
implements PublicKey,
Key {
    public transient d keyData;

    @Override
    public final boolean equals(Object object) {
        if (object == this) {
            return true;
        }
        if (object instanceof PublicKeyImpl) {
            object = (PublicKeyImpl)object;
            if (!Arrays.areEqual(Arrays.clone(this.keyData.c), Arrays.clone(((PublicKeyImpl)object).keyData.c))) return false;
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
            // An IOException while encoding yields null rather than an exception.
            return android.support.v4.media.session.b_2.j(this.keyData).getEncoded();
        }
        catch (IOException iOException) {
            return null;
        }
    }

    @Override
    public final String getFormat() {
        return "X.509";
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(Arrays.clone(this.keyData.c));
    }
}
