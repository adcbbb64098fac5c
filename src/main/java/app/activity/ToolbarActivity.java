/*
 * Base activity that installs a fixed layout with a toolbar, a hidden progress view and an action
 * menu, then lets subclasses place their content through setContentView, which inflates into
 * frameContainer. It also passes onPause and onResume to an inherited delegate when one is set,
 * and releases and clears it on destroy.
 */
package app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.ActionMenuView;

import com.valrimex.library.widgets.progress.indeterminate.DroidSquareProgressView;

import res.R;

import base.ActivityHost;

public abstract class ToolbarActivity extends ActivityHost {

    /**
     * Holds subclass content; null until initialize has run.
     */
    public FrameLayout frameContainer;

    private DroidSquareProgressView progressView;

    private ActionMenuView actionView;

    @Override
    protected final void initialize(Bundle savedInstanceState, ActivityHost parent, boolean finish) {

        super.initialize(savedInstanceState, parent, finish);

        super.setContentView(R.layout.layout_basic_activity);

        setupToolbar(R.id.app_toolbar, -1, true);

        frameContainer = findViewById(R.id.frame_container);

        progressView = findViewById(R.id.progress_view);

        actionView = findViewById(R.id.action_view);

        // Hide progress view
        progressView.setVisibility(View.GONE);

        // Clear menu
        actionView.getMenu().clear();

        actionView.setPopupTheme(R.style.ValriMexTheme_PopupOverlay);

        // Forward menu item clicks to the activity's options handling.
        actionView.setOnMenuItemClickListener(new ActionMenuView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Returns onOptionsItemSelected's result, so a menu item counts as handled exactly
                // when the activity handles it.
                return ToolbarActivity.this.onOptionsItemSelected(item);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (delegate != null) {
            // The listener is detached before release, and the field is nulled so later lifecycle
            // calls skip the delegate.
            delegate.setListener(null);
            delegate.release();
            delegate = null;
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        if (delegate != null) {
            // The delegate pauses before the activity and, in onResume, resumes after it.
            delegate.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (delegate != null) {
            delegate.onResume();
        }
    }

    @Override
    public void setContentView(int layoutId) {
        frameContainer.removeAllViews();
        LayoutInflater.from(this).inflate(layoutId, frameContainer);
    }
}
