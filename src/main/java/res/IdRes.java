package res;

/**
 * The library's view ids.
 */
public final class IdRes {

    public static final int app_toolbar = R.id.app_toolbar;

    public static final int frame_container = R.id.frame_container;

    public static final int progress_view = R.id.progress_view;

    public static final int action_view = R.id.action_view;
}
