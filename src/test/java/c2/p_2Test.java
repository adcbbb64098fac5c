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
    /** Holds the targets: the set only holds them weakly. */
    private final List<Target> made = new ArrayList<>();

    private class Target implements h_2<Object> {
        final String name;
        /** Leaves the set when started, while the start is still being relayed. */
        final boolean leaves;

        Target(String name, boolean leaves) {
            this.name = name;
            this.leaves = leaves;
            targets.m(this);
            made.add(this);
        }

        @Override
        public void a() {
            calls.add("start " + name);
            if (leaves) targets.n(this);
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
        Target a = new Target("a", false);
        new Target("b", false);
        new Target("c", true);
        new Target("d", true);
        targets.m(a);
        targets.a();
        assertEquals(Arrays.asList("start a", "start b", "start c", "start d"), sortedCalls());
        targets.n(a);
        targets.e();
        assertEquals(Arrays.asList("stop b"), sortedCalls());
        targets.k();
        targets.onDestroy();
        assertTrue(calls.isEmpty());
    }
}
