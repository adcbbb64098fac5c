package c2;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import g2.h_2;

import j2.k_2;

/**
 * Set of observers that relays a(), e() and onDestroy() to every member.
 */
public final class p_2 implements i_2 {

    private final Set<h_2<?>> a;

    public p_2() {
        // WeakHashMap keys are weak, so an observer nothing else references can leave the set
        // without n() being called. Duplicates collapse by equals/hashCode.
        a = Collections.newSetFromMap(new WeakHashMap<>());
    }

    @Override
    public void a() {
        for (h_2<?> lifecycleObserver : k_2.i(a)) {
            lifecycleObserver.a();
        }
    }

    @Override
    public void e() {
        for (h_2<?> lifecycleObserver : k_2.i(a)) {
            lifecycleObserver.e();
        }
    }

    @Override
    public void onDestroy() {
        for (h_2<?> lifecycleObserver : k_2.i(a)) {
            lifecycleObserver.onDestroy();
        }
    }

    public void k() {
        a.clear();
    }

    public List<h_2<?>> l() {
        return k_2.i(a);
    }

    public void m(h_2<?> listener) {
        a.add(listener);
    }

    public void n(h_2<?> listener) {
        a.remove(listener);
    }
}
