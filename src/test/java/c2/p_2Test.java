package c2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import g2.h_2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class p_2Test {

    private final List<String> calls = new ArrayList<>();
    private final p_2 targets = new p_2();

    private class Target implements h_2<Object> {
        final String name;

        Target(String name) {
            this.name = name;
        }

        @Override
        public void a() {
            calls.add("start " + name);
        }

        @Override
        public void e() {
            calls.add("stop " + name);
        }

        @Override
        public void onDestroy() {
            calls.add("destroy " + name);
        }
    }

    private List<String> sortedCalls() {
        List<String> sorted = new ArrayList<>(calls);
        calls.clear();
        Collections.sort(sorted);
        return sorted;
    }

    @Test
    public void lifecycleReachesEachTargetTillRemoved() {
        Target a = new Target("a");
        Target b = new Target("b");
        // removes itself while the start is relayed
        Target once = new Target("once") {
            @Override
            public void a() {
                super.a();
                targets.n(this);
            }
        };
        targets.m(a);
        targets.m(b);
        targets.m(a);
        targets.m(once);
        targets.a();
        assertEquals(Arrays.asList("start a", "start b", "start once"), sortedCalls());
        targets.n(a);
        targets.e();
        assertEquals(Arrays.asList("stop b"), sortedCalls());
        targets.k();
        targets.onDestroy();
        assertTrue(calls.isEmpty());
    }
}
