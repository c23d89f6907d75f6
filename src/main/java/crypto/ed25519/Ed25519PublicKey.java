/*
 * Builds an Ed25519 public key from a decoded point held in a PageFetcher, which is either given
 * directly or decoded from 32 encoded bytes. The byte constructor copies the bytes and screens
 * them word by word against reference limb tables. It then decodes the point and throws
 * IllegalArgumentException on any rejection. getEncoded and verify hand the stored point to
 * Ed25519Ops.
 */
package crypto.ed25519;

import app.comic.page.PageFetcher;

import ecmath.Ed25519Ops;

import fieldmath.PointDecoder;

import shared.PublicKeyDecoder;

public final class Ed25519PublicKey
extends FragmentCallback {
    public final PageFetcher publicKeyParams;

    public Ed25519PublicKey(PageFetcher publicKeyParams) {
        super(false);
        this.publicKeyParams = publicKeyParams;
    }

    public Ed25519PublicKey(byte[] yArray) {
        // The length check runs before delegating, so a wrong-sized array fails before any
        // copying.
        this(Ed25519PublicKey.checkedLength(yArray), 0);
    }

    public Ed25519PublicKey(byte[] yArray, int n) {
        super(false);
        byte[] byArray = new byte[32];
        System.arraycopy(yArray, n, byArray, 0, 32);
        // Bit 31 of the top word is cleared so the sign bit stored there takes no part in the
        // comparisons.
        int n5 = Ed25519Ops.readWord(28, byArray) & Integer.MAX_VALUE;
        int[] primeLimbs = Ed25519Ops.primeLimbs;
        int n2 = primeLimbs[7] ^ n5;
        int[] orderLimbs = Ed25519Ops.orderLimbs;
        int n4 = orderLimbs[7] ^ n5;
        int[] zLimbs = Ed25519Ops.zLimbs;
        int n6 = zLimbs[7] ^ n5;
        // n5 stays zero only while words 1 to 6 are zero, and n2, n4 and n6 only while those words
        // equal the prime, order and z table limbs. Word 0 is compared separately below.
        for (int n3 = 6; n3 > 0; n3--) {
            int word = Ed25519Ops.readWord(n3 * 4, byArray);
            n5 |= word;
            n2 |= primeLimbs[n3] ^ word;
            n4 |= orderLimbs[n3] ^ word;
            n6 |= word ^ zLimbs[n3];
        }
        int word = Ed25519Ops.readWord(0, byArray);
        // Screens the encoded y coordinate against the reference limbs before the point is decoded.
        int n3 = n5 == 0 && word + Integer.MIN_VALUE <= -2147483647
                || n2 == 0 && Integer.MIN_VALUE + word >= primeLimbs[0] - -2147483647 ? 0
                : ((orderLimbs[0] ^ word | n4) != 0 ? 1 : 0) & ((zLimbs[0] ^ word | n6) == 0 ? 0 : 1);
        // It stays null when the screen rejects the bytes or when decodeKey fails, and both cases
        // end in the same exception.
        PageFetcher pageFetcher = null;
        if (n3 != 0) {
            PublicKeyDecoder publicKeyDecoder = new PublicKeyDecoder();
            if (Ed25519Ops.decodeKey(byArray, false, publicKeyDecoder)) {
                // The two decoded coordinates are unpacked into one 20-int array, the first at
                // offset 0 and the second at offset 10.
                int[] nArray = new int[20];
                PointDecoder.decode(0, 0, (int[])publicKeyDecoder.first, nArray);
                PointDecoder.decode(0, 10, (int[])publicKeyDecoder.second, nArray);
                pageFetcher = new PageFetcher(nArray);
            }
        }
        if (pageFetcher == null) {
            throw new IllegalArgumentException("invalid public key");
        }
        this.publicKeyParams = pageFetcher;
    }

    private static byte[] checkedLength(byte[] yArray) {
        if (yArray.length == 32) return yArray;
        throw new IllegalArgumentException("'buf' must have length 32");
    }

    public final byte[] getEncoded() {
        byte[] yArray = new byte[32];
        Ed25519Ops.writeEncoded(this.publicKeyParams, yArray, 0);
        return yArray;
    }

    public final boolean verify(byte[] yArray, int n, byte[] yArray2, byte[] yArray3) {
        return Ed25519Ops.verifyRaw(yArray3, this.publicKeyParams, (byte)0, yArray2, n);
    }
}
