/*
 * Moves and resizes a DroidTextView header as the AppBarLayout it depends on collapses. On each
 * app bar change it computes the collapse progress as the bar's Y over its total scroll range,
 * then places the text relative to the bar's bottom edge. During the second half of the collapse
 * it widens the left margin and interpolates the text size between the start and end dimensions.
 * Dimensions are loaded from resources on each callback while their fields are still 0. At full
 * collapse the header is set GONE, and it is shown again once progress drops below 1.
 */
package com.valrimex.library.misc.behavior;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.valrimex.library.widgets.basic.DroidTextView;
import com.google.android.material.appbar.AppBarLayout;

import res.R;

public class ScrollAwareHeaderBehavior extends CoordinatorLayout.Behavior<DroidTextView> {

    private float startTextSize;
    private float endTextSize;
    private int startMargin;
    private int endMargin;
    private int collapsedOffset;
    private int rightMargin;
    /**
     * Set when the header is hidden at full collapse and cleared when it is shown again, so
     * visibility changes only when full collapse is crossed.
     */
    private boolean wasVisible;
    private Context context;

    public ScrollAwareHeaderBehavior(Context m_context, AttributeSet attributeSet) {
        super(m_context, attributeSet);
        context = m_context;
    }

    @Override
    public boolean layoutDependsOn(@NonNull CoordinatorLayout parent, @NonNull DroidTextView child, @NonNull View dependency) {
        return dependency instanceof AppBarLayout;
    }

    /**
     * Linear interpolation: f of 0 gives a, 1 gives b and 0.5 gives the midpoint.
     */
    private float lerp(float a, float b, float f) {
        return a + f * (b - a);
    }

    @Override
    public boolean onDependentViewChanged(@NonNull CoordinatorLayout parent, @NonNull DroidTextView child, @NonNull View dependency) {

        loadDimensions();

        AppBarLayout appBarLayout = (AppBarLayout) dependency;
        int range = appBarLayout.getTotalScrollRange();
        // Example: a scroll range of 400 and Y of -100 give a progress of 0.25.
        float progress = Math.abs(dependency.getY()) / (float) range;

        // Bottom edge of the bar minus the header height, raised by half the gap between
        // action-bar height and header height as progress grows, and by collapsedOffset as
        // progress shrinks. Example: a 500 px bar at Y -400 with progress 1, a 50 px header and a
        // 150 px action bar gives 500 - 400 - 50 - 50 = 0.
        float maxOffset = dependency.getHeight() + dependency.getY()  - child.getHeight() - ((getActionBarSize(context) - child.getHeight()) * progress / 2) - ((collapsedOffset * (1 - progress)));
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) child.getLayoutParams();
        int count = range / 2;
        // Example: with a range of 400, count is 200, so a Y of -300 gives newProgress 0.5 and a
        // left margin of half of endMargin plus startMargin.
        if (Math.abs(dependency.getY()) >= (float) count) {

            float newProgress = (Math.abs(dependency.getY()) - (float) count) / (float) Math.abs(count);
            params.leftMargin = (int) (newProgress * endMargin) + startMargin;
            child.setTextSize(TypedValue.COMPLEX_UNIT_PX, lerp(startTextSize, endTextSize, newProgress));

        } else {

            // The first half keeps the start margin and the start text size.
            params.leftMargin = startMargin;
            child.setTextSize(TypedValue.COMPLEX_UNIT_PX, startTextSize);

        }
        params.rightMargin = rightMargin;
        child.setLayoutParams(params);
        child.setY(maxOffset);
        if(wasVisible && progress < 1) {
            wasVisible = false;
            child.setVisibility(View.VISIBLE);
        } else if(!wasVisible && progress == 1){
            wasVisible = true;
            child.setVisibility(View.GONE);
        }
        return true;
    }

    /**
     * Resolves the theme's actionBarSize to pixels, or returns 0 when the theme does not define
     * it.
     */
    private static int getActionBarSize(Context context) {

        TypedValue tv = new TypedValue();

        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            return TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }

        return 0;

    }

    /**
     * A field that is still 0 is loaded again on the next callback. collapsedOffset and
     * rightMargin reuse the start-margin dimension. Margins use getDimensionPixelOffset, which
     * truncates, and text sizes use getDimensionPixelSize, which rounds.
     */
    private void loadDimensions() {

        if (startMargin == 0) {
            startMargin = context.getResources().getDimensionPixelOffset(R.dimen.utils_header_view_start_margin);
        }

        if(endMargin == 0) {
            endMargin = context.getResources().getDimensionPixelOffset(R.dimen.utils_header_view_end_horizontal_margin);
        }

        if(collapsedOffset == 0) {
            collapsedOffset = context.getResources().getDimensionPixelOffset(R.dimen.utils_header_view_start_margin);
        }

        if(rightMargin == 0) {
            rightMargin = context.getResources().getDimensionPixelOffset(R.dimen.utils_header_view_start_margin);
        }

        if(startTextSize == 0) {
            endTextSize = context.getResources().getDimensionPixelSize(R.dimen.utils_header_view_end_text_size);
        }

        if(startTextSize == 0) {
            startTextSize = context.getResources().getDimensionPixelSize(R.dimen.utils_header_view_start_text_size);
        }

    }
}
