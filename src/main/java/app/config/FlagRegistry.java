/*
 * One eagerly created instance answers every lookup from the flag object alone. It holds no state,
 * so results never depend on call order.
 */
package app.config;

import com.google.android.gms.internal.ads.cr;

/**
 * The flags' values. The ad server that would set them is not rebuilt, so each flag answers its
 * default.
 */
public final class FlagRegistry {
    private static final FlagRegistry instance = new FlagRegistry();

    private FlagRegistry() {}

    public static FlagRegistry getInstance() {
        return instance;
    }

    public Object getValue(cr flag) {
        return flag.defaultValue;
    }
}
