/*
 * Gives every RecyclerView item the same offsets regardless of its position, so the first and last
 * items get the outer spacing too.
 */
package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Adds the horizontal spacing on both sides of each row and the vertical spacing below it; a
 * negative spacing makes rows overlap.
 */
public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private final int horizontalSpacing;
    private final int verticalSpacing;

    public SpacingItemDecoration(int horizontalSpacing, int verticalSpacing) {
        this.horizontalSpacing = horizontalSpacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // With spacing 8 and 16, two items side by side end up 16 pixels apart, and the last row
        // still has 16 below it.
        outRect.set(horizontalSpacing, 0, horizontalSpacing, verticalSpacing);
    }
}
