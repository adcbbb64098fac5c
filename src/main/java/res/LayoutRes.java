package res;

/**
 * The library's base layouts.
 */
public final class LayoutRes {

    public static final int layout_basic_activity = R.layout.layout_basic_activity;

    public static final int layout_billing_activity = R.layout.layout_billing_activity;
}
