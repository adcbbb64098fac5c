/*
 * Holds the expanded/collapsed state and the collapsed week row for month pages.
 */
package adapter;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Pages of the month calendar. Expanded, a page shows the whole month; collapsed, it shows the
 * given week row only. Subclasses build the pages from {@code collapsed} and {@code row}.
 */
public abstract class MonthPagerAdapter extends PagerAdapter {

    protected boolean collapsed = false;
    protected int row = 0;

    public void expand() {
        if (collapsed) {
            collapsed = false;
            notifyDataSetChanged();
        }
    }

    public void collapse(int row) {
        // Each call refreshes the pager only when the state or row really changes. Collapsing to
        // another row while already collapsed still refreshes, and expand keeps the last row.
        if (!collapsed || this.row != row) {
            collapsed = true;
            this.row = row;
            notifyDataSetChanged();
        }
    }
}
