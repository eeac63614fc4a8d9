// Stand-in for Android's hidden com.android.internal.util.Predicate (gone from the SDK 35 host), which the served Fresco 1.5 calls.
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
