/*
 * Holds a D_2 object, an object array and an int flag word that is packed into a string 13 bits
 * per character. The caller reads all three back through the three accessors.
 */
package com.google.android.gms.internal.auth;

public final class n0_2 {
    public final D_2 a;
    public final int c;
    public final Object[] b;

    public n0_2(D_2 descriptor, Object[] objects) {
        this.a = descriptor;
        this.b = objects;
        // the leading characters of the info string hold the flags, 13 bits per character
        String str = "";
        char charAt = str.charAt(0);
        if (charAt < 55296) {
            this.c = charAt;
            return;
        }
        // A first character of 55296 or above adds only its low 13 bits, and each further such
        // character adds the next 13. The first character below 55296 ends the value, shifted
        // above the bits already gathered. For example, 57349 gives 5, and a following 3 gives 5 |
        // (3 << 13) = 24581.
        int i = charAt & 8191;
        int i2 = 13;
        int i3 = 1;
        while (true) {
            int i4 = i3 + 1;
            char charAt2 = str.charAt(i3);
            if (charAt2 >= 55296) {
                i |= (charAt2 & 8191) << i2;
                i2 += 13;
                i3 = i4;
            } else {
                this.c = i | (charAt2 << i2);
                return;
            }
        }
    }

    public final D_2 a() {
        return this.a;
    }

    public final int b() {
        // Bit 0 of the flag word picks the result: when it is set the method returns 1, and when
        // it is clear it returns 2.
        return (this.c & 1) != 0 ? 1 : 2;
    }

    public final Object[] c() {
        return this.b;
    }
}
