/*
 * A FrameLayout that installs ActionMenuBehavior when placed in a CoordinatorLayout; its mode and
 * offset accessors return fixed values.
 */
package menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.valrimex.library.misc.behavior.ActionMenuBehavior;

/**
 * A bottom menu bar inside a CoordinatorLayout. It hides while the content scrolls and keeps
 * above a Snackbar through {@link ActionMenuBehavior}.
 */
public class BottomActionMenu extends FrameLayout implements CoordinatorLayout.AttachedBehavior {

    public BottomActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    public CoordinatorLayout.Behavior getBehavior() {
        // Each call creates a new behavior, so menus share no behavior state.
        return new ActionMenuBehavior();
    }

    // Nothing changes the mode (0) or turns the offset on.
    public int getMenuMode() {
        return 0;
    }

    public boolean isOffsetEnabled() {
        return false;
    }
}
