/*
 * Hides the floating action button when a vertical nested scroll consumes downward distance, and
 * shows it again when the consumed distance is zero or upward. CoordinatorLayout first asks
 * onStartNestedScroll whether to take a gesture, and only accepted gestures reach onNestedScroll,
 * where the direction and visibility checks run. Snackbar layouts are declared as dependencies so
 * that dependent-view callbacks fire for them.
 */
package com.valrimex.library.misc.behavior;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

/**
 * Hide and show ActionButton on scroll.
 **/
public class ActionButtonBehavior extends FloatingActionButton.Behavior {

    /**
     * Default constructor.
     */
    public ActionButtonBehavior() {
        super();
    }

    /**
     * Constructor for invoking from XML.
     */
    public ActionButtonBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull FloatingActionButton child, @NonNull View dependency) {
        return dependency instanceof Snackbar.SnackbarLayout;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, final FloatingActionButton fab, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
        super.onNestedScroll(coordinatorLayout, fab, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, type);
        // The visibility check keeps each later downward scroll event from starting the hide
        // animation again while the button is already going away.
        if (dyConsumed > 0 && fab.getVisibility() == View.VISIBLE) {
            fab.hide(new FloatingActionButton.OnVisibilityChangedListener() {
                @Override
                @SuppressLint("RestrictedApi")
                public void onHidden(FloatingActionButton mFab) {
                    super.onHidden(mFab);
                    // INVISIBLE replaces the GONE state that hide() leaves by default.
                    // CoordinatorLayout skips GONE children when it dispatches nested scrolls, so
                    // an INVISIBLE button still gets the upward scroll that shows it again.
                    fab.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onShown(FloatingActionButton fab) {
                    super.onShown(fab);
                }
            });
        } else if (dyConsumed <= 0 && fab.getVisibility() != View.VISIBLE) {
            // A consumed distance of zero also counts as an upward scroll, so the button reappears
            // on it.
            fab.show();
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int axes, int type) {
        // Takes any gesture whose axes are exactly vertical; every other axis combination falls
        // back to the base behavior's decision.
        return axes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, axes, type);
    }

}
