/*
 * Holds a signal generator and a handler in public final fields; create() builds the default pair,
 * with hh0 as the wg0.
 */
package app.ads;

import com.google.android.gms.internal.ads.hh0;
import com.google.android.gms.internal.ads.ni0;
import com.google.android.gms.internal.ads.wg0;

public final class ServiceBundle {

    public final ni0 signalGenerator;

    public final wg0 signalHandler;

    public ServiceBundle(ni0 generator, wg0 handler) {
        signalGenerator = generator;
        signalHandler = handler;
    }

    public static ServiceBundle create() {
        return new ServiceBundle(new ni0(), new hh0());
    }
}
