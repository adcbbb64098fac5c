/*
 * Turns on the fragment's options menu and installs a toolbar from the fragment's own layout as
 * the host activity's action bar, with a home button and a title.
 */
package base;

import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import core.BaseScreenFragment;

/**
 * A screen fragment with its own toolbar, which becomes the host's action bar and carries the
 * fragment's options menu.
 */
public abstract class ToolbarFragment extends BaseScreenFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the host never asks the fragment to build or handle menu items.
        setHasOptionsMenu(true);
    }

    /**
     * The home button is shown; the host decides what it does (the main screen opens the drawer).
     */
    public Toolbar setupToolbar(int toolbarId, int titleRes) {
        Toolbar toolbar = (Toolbar) findView(toolbarId);
        ActivityHost host = getHostContext();
        host.setSupportActionBar(toolbar);
        host.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        host.setToolbarTitle(titleRes);
        return toolbar;
    }
}
