package styles;

import com.obdeto.weighttracker.R;

/**
 * Styleable arrays of the library's views (the same arrays as R.styleable).
 */
public final class Styleables {
    public static final int[] ValriMex = R.styleable.ValriMex;
    public static final int[] ScaleView = R.styleable.ScaleView;

    private Styleables() {
    }
}
