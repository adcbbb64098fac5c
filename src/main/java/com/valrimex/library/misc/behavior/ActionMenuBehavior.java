/*
 * Moves a bottom action menu out of the way during vertical nested scrolls and lifts it above any
 * Snackbar that overlaps it. Because Snackbar layouts are declared dependencies, each Snackbar
 * move calls onDependentViewChanged, which computes the needed offset from all overlapping
 * Snackbars and then either animates or sets translationY. onLayoutChild records the menu height
 * that the offset-mode hide animation uses. In menu mode 3 with offset enabled, scrolling slides
 * the menu by its bottom margin, or by that plus its height, instead of calling ViewAnimations.
 */
package com.valrimex.library.misc.behavior;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

import com.google.android.material.snackbar.Snackbar;

import anim.ViewAnimations;

import menu.BottomActionMenu;

import java.util.List;

/**
 * A {@link androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior} for the bottom action menu.
 *
 * <p>
 * Hides and shows the menu on nested scroll and keeps it above a Snackbar.
 * </p>
 */
public class ActionMenuBehavior extends CoordinatorLayout.Behavior<BottomActionMenu> {

    /**
     * Menu height recorded at layout time; it is 0 until onLayoutChild has run.
     */
    private int childHeight;
    /**
     * Snackbar-offset animation that is still running. It is cancelled before a new one starts, so
     * two animations never drive translationY at once.
     */
    private ViewPropertyAnimatorCompat animator;
    /**
     * Last Snackbar offset that was applied. It starts at 0, so a callback that finds no
     * overlapping Snackbar does nothing until an offset has been applied.
     */
    private float lastTranslationY;

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull BottomActionMenu child, @NonNull View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    /**
     * Returns the most negative value of translationY minus height over the Snackbars that overlap
     * the menu, or 0 when none overlap. Example: a Snackbar 120 px tall at rest gives -120, one
     * sliding in at translationY 40 gives -80, and the minimum, -120, wins.
     */
    private float computeSnackbarOffset(CoordinatorLayout parent, BottomActionMenu child) {

        float minOffset = 0.0f;
        final List<View> dependencies = parent.getDependencies(child);

        for (int i = 0, size = dependencies.size(); i < size; i++) {
            final View view = dependencies.get(i);
            if (view instanceof Snackbar.SnackbarLayout && parent.doViewsOverlap(child, view)) {
                minOffset = Math.min(minOffset, view.getTranslationY() - view.getHeight());
            }
        }
        return minOffset;
    }

    /**
     * Slides the menu down by its height plus its bottom margin plus 2 px over 150 ms; a height of
     * 56 and a margin of 16 give translationY 74.
     */
    private void animateHideWithOffset(BottomActionMenu fab) {
        fab.clearAnimation();
        fab.animate()
                .translationY(childHeight + ((ViewGroup.MarginLayoutParams) fab.getLayoutParams()).bottomMargin + 2)
                .setDuration(150L);
    }

    private void updateTranslation(final CoordinatorLayout parent, final BottomActionMenu child) {

        // A menu that is not visible is left alone, and lastTranslationY keeps its old value.
        if (child.getVisibility() != View.VISIBLE) return;

        // Consider snack bar offset
        final float newTranslationY = computeSnackbarOffset(parent, child);
        if (lastTranslationY == newTranslationY) return;

        final float currentTranslationY = child.getTranslationY();

        if (this.animator != null) {
            this.animator.cancel();
        }

        // Jumps of more than two-thirds of the menu height are animated, and smaller ones are set
        // directly so the menu tracks a sliding Snackbar frame by frame. Example: with a height of
        // 60 the threshold is about 40, so a jump from 0 to -120 is animated.
        if (Math.abs(currentTranslationY - newTranslationY) > (child.getHeight() * 0.667f)) {
            // In mode 3 with offset enabled the target adds the bottom margin plus 2 px, the same
            // rest position that animateHide uses when the Snackbar offset is 0.
            this.animator = ViewCompat
                    .animate(child)
                    .setInterpolator(new FastOutSlowInInterpolator())
                    .translationY(child.isOffsetEnabled() && child.getMenuMode() == 3
                            ? ((ViewGroup.MarginLayoutParams) child.getLayoutParams()).bottomMargin + newTranslationY + 2.0f
                            : newTranslationY);
            this.animator.start();
        } else {
            // consider bottom margin with snack bar offset
            if(child.isOffsetEnabled() && child.getMenuMode() == 3) {
                child.setTranslationY(((ViewGroup.MarginLayoutParams) child.getLayoutParams()).bottomMargin + newTranslationY + 2.0f);
            } else {
                child.setTranslationY(newTranslationY);
            }
        }

        // Recorded on both branches, so a callback that brings the same offset again is skipped.
        this.lastTranslationY = newTranslationY;
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull BottomActionMenu child, @NonNull View dependency) {
        if (dependency instanceof Snackbar.SnackbarLayout) {
            this.updateTranslation(parent, child);
        }
        // Returns false, which reports to CoordinatorLayout no change in the child's size or
        // position.
        return false;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull BottomActionMenu child, int layoutDirection) {
        // Read before the layout pass runs, so the value is the height from the previous layout, 0
        // on the first.
        this.childHeight = child.getHeight();
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    /**
     * Moves the menu to its bottom margin plus 2 px over 150 ms; mode 3 uses this when a scroll
     * consumes zero or upward distance.
     */
    private void animateHide(BottomActionMenu fab) {
        fab.clearAnimation();
        fab.animate()
                .translationY(((ViewGroup.MarginLayoutParams) fab.getLayoutParams()).bottomMargin + 2)
                .setDuration(150L);
    }

    @Override
    public void onNestedScroll(@NonNull CoordinatorLayout coordinatorLayout,
                               BottomActionMenu bottomNavMenu,
                               @NonNull View target,
                               int dxConsumed,
                               int dyConsumed,
                               int dxUnconsumed,
                               int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, bottomNavMenu, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);

        Log.e("Consumed", "Consumed : " + dyConsumed);

        // In this mode there is no visibility check, so each scroll event restarts a 150 ms
        // animation toward one of the two positions.
        if(bottomNavMenu.getMenuMode() == 3
                && bottomNavMenu.isOffsetEnabled()) {
            if (dyConsumed > 0) {
                animateHideWithOffset(bottomNavMenu);
            } else if (dyConsumed <= 0) {
                animateHide(bottomNavMenu);
            }
        } else {
            // Visibility guards keep ViewAnimations from hiding a menu that is already hidden or
            // showing one that is already shown.
            if (dyConsumed > 0 && bottomNavMenu.getVisibility() == View.VISIBLE) {
                ViewAnimations.hide(bottomNavMenu);
            } else if (dyConsumed <= 0 && bottomNavMenu.getVisibility() != View.VISIBLE) {
                ViewAnimations.show(bottomNavMenu);
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomActionMenu child, @NonNull View directTargetChild, @NonNull View target, int axes, int type) {
        // Only gestures whose axes are exactly vertical are taken; the base behavior is not
        // consulted.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onStopNestedScroll(@NonNull CoordinatorLayout coordinatorLayout, @NonNull BottomActionMenu child, @NonNull View target, int type) {
        super.onStopNestedScroll(coordinatorLayout, child, target, type);
    }

}
