/*
 * Keeps a weakly held set of Glide targets and forwards each lifecycle callback to all of them.
 * Every loop and getAll work on a snapshot copy, so a target may track or untrack during a
 * callback without disturbing the iteration.
 */
package c2;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.util.Util;

/**
 * Set of targets that relays onStart(), onStop() and onDestroy() to every member.
 */
public final class TargetTracker implements LifecycleListener {

    private final Set<Target<?>> targets;

    public TargetTracker() {
        // WeakHashMap keys are weak, so an observer nothing else references can leave the set
        // without untrack() being called. Duplicates collapse by equals/hashCode.
        targets = Collections.newSetFromMap(new WeakHashMap<>());
    }

    @Override
    public void onStart() {
        for (Target<?> target : Util.getSnapshot(targets)) {
            target.onStart();
        }
    }

    @Override
    public void onStop() {
        for (Target<?> target : Util.getSnapshot(targets)) {
            target.onStop();
        }
    }

    @Override
    public void onDestroy() {
        for (Target<?> target : Util.getSnapshot(targets)) {
            target.onDestroy();
        }
    }

    /**
     * Only forgets the targets; none of them gets a callback.
     */
    public void clear() {
        targets.clear();
    }

    /**
     * Returns a copy, so changing the list does not change the tracked set.
     */
    public List<Target<?>> getAll() {
        return Util.getSnapshot(targets);
    }

    public void track(Target<?> target) {
        targets.add(target);
    }

    public void untrack(Target<?> target) {
        targets.remove(target);
    }
}
