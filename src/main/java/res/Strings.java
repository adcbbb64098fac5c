package res;

/**
 * The library's button labels.
 */
public final class Strings {

    public static final int label_ok = R.string.label_ok;

    public static final int label_cancel = R.string.label_cancel;
}
