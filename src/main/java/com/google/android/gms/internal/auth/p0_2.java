/*
 * Provides static helpers that merge the r0_2 records of one P_2 message into another and compare
 * two values null-safely. It also sets up three shared references once at class load. Two of them
 * are found by reflection and stay null when the classes are absent or fail to load, so callers
 * must allow for null; the third is always a new s0_2.
 */
package com.google.android.gms.internal.auth;

import java.util.Arrays;

public abstract class p0_2 {
    public static final Class a;
    public static final s0_2 c;
    public static final s0_2 b;

    static {
        Class cls;
        s0_2 unknownFieldSetSchema;
        try {
            // Any Throwable, including the class being absent, leaves null instead of failing
            // class initialization.
            cls = Class.forName("com.google.protobuf.GeneratedMessage");
        } catch (Throwable th) {
            cls = null;
        }
        a = cls;
        try {
            Class<?> forName = Class.forName("com.google.protobuf.UnknownFieldSetSchema");
            if (forName != null) {
                // The no-argument constructor is invoked reflectively; any error there also leaves
                // b null.
                unknownFieldSetSchema = (s0_2) forName.getConstructor(null).newInstance(null);
            } else {
                unknownFieldSetSchema = null;
            }
        } catch (Throwable th2) {
            unknownFieldSetSchema = null;
        }
        b = unknownFieldSetSchema;
        c = new s0_2();
    }

    /**
     * Appends the zzc records of obj2 to those of obj. The schema is only checked for null.
     */
    public static void a(s0_2 schema, Object obj, Object obj2) {
        schema.getClass();
        P_2 message = (P_2) obj;
        r0_2 fields = message.zzc;
        r0_2 otherFields = ((P_2) obj2).zzc;
        r0_2 empty = r0_2.e;
        // When the other side is the shared empty instance there is nothing to add, and obj keeps
        // its own records.
        if (!empty.equals(otherFields)) {
            // The shared empty instance must not be changed, so a new instance holding both parts
            // is built with its flag d set.
            if (empty.equals(fields)) {
                int i = fields.a + otherFields.a;
                int[] copyOf = Arrays.copyOf(fields.b, i);
                System.arraycopy(otherFields.b, 0, copyOf, fields.a, otherFields.a);
                Object[] copyOf2 = Arrays.copyOf(fields.c, i);
                System.arraycopy(otherFields.c, 0, copyOf2, fields.a, otherFields.a);
                fields = new r0_2(i, copyOf, copyOf2, true);
            } else {
                fields.getClass();
                if (!otherFields.equals(empty)) {
                    // Only an instance with d set is appended in place, after c(i2) is called with
                    // the combined count. For example, 2 own entries and 3 others give i2 = 5, and
                    // the others land at indices 2 to 4.
                    if (fields.d) {
                        int i2 = fields.a + otherFields.a;
                        fields.c(i2);
                        System.arraycopy(otherFields.b, 0, fields.b, fields.a, otherFields.a);
                        System.arraycopy(otherFields.c, 0, fields.c, fields.a, otherFields.a);
                        fields.a = i2;
                    } else {
                        // An instance with d off rejects the merge when the other side has
                        // records.
                        throw new UnsupportedOperationException();
                    }
                }
            }
        }
        // The result is stored back even when it is the unchanged original.
        message.zzc = fields;
    }

    /**
     * Identical references, including two nulls, are equal; a null against a non-null value is
     * not; otherwise equals decides.
     */
    public static boolean b(Object obj, Object obj2) {
        if (obj != obj2) {
            if (obj != null) {
                if (!obj.equals(obj2)) {
                    return false;
                }
            } else {
                return false;
            }
        }
        return true;
    }
}
