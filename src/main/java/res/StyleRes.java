package res;

/**
 * The library's styles.
 */
public final class StyleRes {

    public static final int AppTheme = R.style.AppTheme;

    public static final int ValriMexTheme_PopupOverlay = R.style.ValriMexTheme_PopupOverlay;
}
