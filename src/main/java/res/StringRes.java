package res;

/**
 * The library's messages.
 */
public final class StringRes {

    public static final int error_authentication = R.string.error_authentication;

    public static final int error_general = R.string.error_general;

    public static final int error_no_internet = R.string.error_no_internet;

    public static final int info_back_button_disabled = R.string.info_back_button_disabled;
}
