/*
 * Turns start timestamps into durations: each callback subtracts the given start time from the
 * current wall-clock time and forwards the result with the operation id to the object from
 * y5.i_2.i(owner).
 */
package app.ads;

import com.google.android.gms.internal.ads.ty2;

final class EventLoggerBridge implements ty2 {
    final y5.i_2 owner;

    EventLoggerBridge(y5.i_2 owner) {
        this.owner = owner;
    }

    @Override
    public final void a(int operationId, long startTimeMillis, String extra) {
        long endTime = System.currentTimeMillis();
        y5.i_2.i(owner).e(operationId, endTime - startTimeMillis, extra);
    }

    @Override
    public final void b(int operationId, long startTimeMillis) {
        long endTime = System.currentTimeMillis();
        y5.i_2.i(owner).d(operationId, endTime - startTimeMillis);
    }
}
