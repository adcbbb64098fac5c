/*
 * Slides a view downward out of its place and back in, using 150 ms fast-out-slow-in translations.
 * It turns the view INVISIBLE at the end of the slide out and VISIBLE before the slide in.
 */
package anim;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListenerAdapter;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * Slides a view out below its place and back in.
 */
public class ViewAnimations {

    private static final long DURATION = 150L;

    /** Slides the view down by its height; it ends INVISIBLE. */
    public static void hide(View view) {
        // Cancels any slide still running, so the new one starts from the view's current
        // translation.
        ViewCompat.animate(view).cancel();
        // A height of 0, as before layout, leaves the view where it is, but it still ends
        // INVISIBLE.
        ViewCompat.animate(view)
                .translationY(view.getHeight())
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(DURATION)
                .setListener(new ViewPropertyAnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(View v) {
                        v.setVisibility(View.INVISIBLE);
                    }
                })
                .start();
    }

    /** Makes the view VISIBLE and slides it back to its place. */
    public static void show(View view) {
        ViewCompat.animate(view).cancel();
        // The view is made VISIBLE before the slide so it is seen moving in. setListener(null)
        // then drops the listener that hide left on the view's shared animator, which would
        // otherwise turn the view INVISIBLE when this slide ends.
        view.setVisibility(View.VISIBLE);
        ViewCompat.animate(view)
                .translationY(0f)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(DURATION)
                .setListener(null)
                .start();
    }
}
