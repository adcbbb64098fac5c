/*
 * Watches touches on a RecyclerView and, when the gesture detector recognises a single tap over a
 * row, maps the row's adapter position to a group and a child through ExpandableAdapter and passes
 * them to the listener. The listener's return value decides whether the RecyclerView intercepts
 * the event.
 */
package recycler;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import adapter.ExpandableAdapter;

/**
 * Reports taps on the child rows of an ExpandableAdapter whose group allows selection. Headers
 * keep their own click handling.
 */
public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    public interface OnChildClickListener {
        boolean onChildClick(View view, int groupId, int elementPosition);
    }

    private final GestureDetector gestureDetector;
    private final OnChildClickListener listener;

    public RecyclerTouchListener(RecyclerView recyclerView, OnChildClickListener listener) {
        this.listener = listener;
        gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Returning true makes onTouchEvent report true only for the up event that ends a
                // tap, so down and move events pass on to the rows.
                return true;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
        View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
        if (child == null || !gestureDetector.onTouchEvent(e)) {
            return false;
        }
        // The cast requires the attached adapter to be an ExpandableAdapter.
        ExpandableAdapter adapter = (ExpandableAdapter) recyclerView.getAdapter();
        int position = recyclerView.getChildAdapterPosition(child);
        // NO_POSITION covers rows whose position is not known yet; a negative child position marks
        // a row that is not a child, which is left to its own handling.
        if (position == RecyclerView.NO_POSITION || adapter.getChildPosition(position) < 0
                || !adapter.isChildSelectable(adapter.getGroupPosition(position))) {
            return false;
        }
        return listener.onChildClick(child, adapter.getGroupPosition(position), adapter.getChildPosition(position));
    }

    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
