/*
 * Stand-in for MPAndroidChart's chart jobs (obfuscated a5.a_2): keeps the charts' running
 * animations, so that b() (ChartStyler.clearCaches, when a screen pauses or goes) can finish them
 * and let go of their charts.
 */
package a5;

import android.animation.Animator;

import java.util.ArrayList;
import java.util.List;

public class a_2 {
    private static final List<Animator> running = new ArrayList<>();

    public static void a(Animator animator) {
        running.add(animator);
        animator.start();
    }

    public static void b() {
        for (Animator animator : new ArrayList<>(running)) {
            animator.end();
        }
        running.clear();
    }
}
