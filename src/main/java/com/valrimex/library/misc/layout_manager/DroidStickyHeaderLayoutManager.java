/*
 * Draws a copy of the current group's header over the list on every frame, through an item
 * decoration that is added when the manager attaches and removed when it detaches. Each draw finds
 * the first visible row, walks back to its group's header position, binds a cached holder to it,
 * measures it to the list's inner width, and draws it at the top, shifted up when the next group's
 * first row reaches it.
 */
package com.valrimex.library.misc.layout_manager;

import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ExpandableAdapter;

/**
 * A vertical list that keeps the header of the topmost group stuck to the top while the group's
 * rows scroll under it; the next group's header pushes it up. Groups come from an
 * {@link ExpandableAdapter}, whose headers sit at the first adapter position of their group.
 * With any other adapter it is a plain vertical list.
 */
public class DroidStickyHeaderLayoutManager extends LinearLayoutManager {

    private final RecyclerView.ItemDecoration stickyHeader = new RecyclerView.ItemDecoration() {
        @Override
        public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            drawStickyHeader(canvas, parent);
        }
    };

    /** The copy of the header that is drawn on top; it is not a child of the list. */
    private RecyclerView.ViewHolder headerHolder;

    public DroidStickyHeaderLayoutManager() {
        super(null, VERTICAL, false);
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        view.addItemDecoration(stickyHeader);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Removed on detach so that a later attach doesn't add a second decoration, which would
        // draw the header twice.
        view.removeItemDecoration(stickyHeader);
    }

    private void drawStickyHeader(Canvas canvas, RecyclerView parent) {
        if (!(parent.getAdapter() instanceof ExpandableAdapter)) {
            return;
        }
        ExpandableAdapter adapter = (ExpandableAdapter) parent.getAdapter();
        int first = findFirstVisibleItemPosition();
        if (first == RecyclerView.NO_POSITION) {
            return;
        }
        int group = adapter.getGroupPosition(first);
        int headerPosition = first;
        // Walks back while the previous row is in the same group. Example: group positions 0,0,0,1
        // with the first visible row at 2 step back to 0, the header position.
        while (headerPosition > 0 && adapter.getGroupPosition(headerPosition - 1) == group) {
            headerPosition--;
        }

        int type = adapter.getItemViewType(headerPosition);
        // A new holder is created only when none exists or the header's view type has changed, so
        // one copy is reused across draws.
        if (headerHolder == null || headerHolder.getItemViewType() != type) {
            headerHolder = adapter.createViewHolder(parent, type);
        }
        // Bound on every draw so that the copy follows changes of the group (title, collapse).
        adapter.bindViewHolder(headerHolder, headerPosition);
        View header = headerHolder.itemView;
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // The width is exact so the header spans the list between its paddings; the height is
        // unspecified so the header takes its own height.
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        // The first row of the next group pushes the stuck header up.
        int top = parent.getPaddingTop();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position > first && adapter.getGroupPosition(position) != group) {
                // Example: a padding top of 0, the next group's row at top 30 and a header height
                // of 50 give a top of -20, so the header is drawn 20 pixels above the list's top.
                top = Math.min(top, child.getTop() - header.getMeasuredHeight());
                break;
            }
        }

        canvas.save();
        canvas.translate(parent.getPaddingLeft(), top);
        header.draw(canvas);
        canvas.restore();
    }
}
