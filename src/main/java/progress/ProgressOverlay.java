/*
 * Adds a dimmed full-size layer with a centred spinner to the activity's content view and removes
 * it again. It finds the layer by a tag set to this class object, so show and hide work even from
 * separate instances made by of().
 */
package progress;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A spinner over the whole screen of an activity that also blocks touches while it shows.
 */
public class ProgressOverlay {
    private final ViewGroup root;

    private ProgressOverlay(ViewGroup root) {
        this.root = root;
    }

    public static ProgressOverlay of(Activity activity) {
        return new ProgressOverlay((ViewGroup) activity.findViewById(android.R.id.content));
    }

    public void show() {
        // A second show while one is up does nothing, so there is at most one overlay.
        if (root.findViewWithTag(ProgressOverlay.class) != null) {
            return;
        }
        FrameLayout overlay = new FrameLayout(root.getContext());
        overlay.setTag(ProgressOverlay.class);
        // A clickable view consumes touches, so views underneath get none while it shows.
        overlay.setClickable(true);
        overlay.setBackgroundColor(0x66000000);
        overlay.addView(new ProgressBar(root.getContext()), new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        root.addView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void hide() {
        View overlay = root.findViewWithTag(ProgressOverlay.class);
        if (overlay != null) {
            root.removeView(overlay);
        }
    }
}
