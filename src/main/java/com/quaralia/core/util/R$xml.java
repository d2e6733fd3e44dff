/*
 * Holds a single integer identifier, provider_paths, as a compile-time constant.
 */
package com.quaralia.core.util;

public final class R$xml {
    public static final int provider_paths = 2131951621;

    public R$xml() {
    }
}
