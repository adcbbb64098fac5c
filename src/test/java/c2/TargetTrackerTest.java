/*
 * Checks that TargetTracker relays start, stop and destroy to every tracked target until it is
 * untracked or cleared, even when a target untracks itself while the start is being relayed. Each
 * Target tracks itself when made and logs every callback in calls; sortedCalls hands back the log
 * sorted and empties it, so each assertion sees only the calls since the one before.
 */
package c2;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class TargetTrackerTest {

    private final List<String> calls = new ArrayList<>();
    private final TargetTracker targets = new TargetTracker();
    /** Holds the targets: the set only holds them weakly. */
    private final List<Target> made = new ArrayList<>();

    private class Target extends CustomTarget<Object> {
        final String name;
        /** Leaves the set when started, while the start is still being relayed. */
        final boolean leaves;

        Target(String name, boolean leaves) {
            this.name = name;
            this.leaves = leaves;
            // Every target is tracked as soon as it is made, before the test touches it.
            targets.track(this);
            made.add(this);
        }

        @Override
        public void onStart() {
            calls.add("start " + name);
            if (leaves) targets.untrack(this);
        }

        @Override
        public void onStop() {
            calls.add("stop " + name);
        }

        @Override
        public void onDestroy() {
            calls.add("destroy " + name);
        }

        @Override
        public void onResourceReady(Object resource, Transition<? super Object> transition) {
        }

        @Override
        public void onLoadCleared(Drawable placeholder) {
        }
    }

    private List<String> sortedCalls() {
        List<String> sorted = new ArrayList<>(calls);
        calls.clear();
        // Sorting makes the check independent of the order in which the tracker relays.
        Collections.sort(sorted);
        return sorted;
    }

    @Test
    public void lifecycleReachesEachTargetTillRemoved() {
        Target a = new Target("a", false);
        new Target("b", false);
        new Target("c", true);
        new Target("d", true);
        // Tracking a a second time leaves it one entry: it gets a single start.
        targets.track(a);
        targets.onStart();
        // c and d untrack themselves inside onStart, yet the relay still reaches every target.
        assertEquals(Arrays.asList("start a", "start b", "start c", "start d"), sortedCalls());
        targets.untrack(a);
        targets.onStop();
        // Only b is left: the test untracked a, and c and d untracked themselves.
        assertEquals(Arrays.asList("stop b"), sortedCalls());
        targets.clear();
        targets.onDestroy();
        // clear drops b as well, so destroy reaches no target.
        assertTrue(calls.isEmpty());
    }
}
