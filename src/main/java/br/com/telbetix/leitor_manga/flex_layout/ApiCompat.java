/*
 * Thin static wrappers over platform and collection calls, each a single delegating statement with
 * no shared state: a UTC ICU time zone, a flagged spliterator, predicate removal from a set, and
 * locale list equality.
 */
package br.com.telbetix.leitor_manga.flex_layout;

import android.icu.util.TimeZone;
import android.os.LocaleList;

import java.util.function.Predicate;

import java.util.AbstractSet;
import java.util.Collection;
import java.util.Spliterator;
import java.util.Spliterators;

public abstract class ApiCompat {

    public static TimeZone utcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    public static Spliterator spliteratorOf(Collection collection) {
        // ORDERED | NONNULL | IMMUTABLE
        return Spliterators.spliterator(collection, 1296);
    }

    public static void removeMatching(AbstractSet abstractSet, Predicate removalPredicate) {
        abstractSet.removeIf(removalPredicate);
    }

    /**
     * The receiver is localeList, so a null obj simply gives false.
     */
    public static boolean equalsLocaleList(Object obj, LocaleList localeList) {
        return localeList.equals(obj);
    }
}
