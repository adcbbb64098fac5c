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

    private int menuMode = 0;
    private boolean offsetEnabled = false;

    public BottomActionMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @NonNull
    @Override
    public CoordinatorLayout.Behavior getBehavior() {
        return new ActionMenuBehavior();
    }

    public int getMenuMode() {
        return menuMode;
    }

    public boolean isOffsetEnabled() {
        return offsetEnabled;
    }
}
