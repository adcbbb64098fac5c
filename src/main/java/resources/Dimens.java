package resources;

import res.R;

/**
 * The library's dimensions.
 */
public final class Dimens {

    public static final int utils_header_view_start_margin = R.dimen.utils_header_view_start_margin;

    public static final int utils_header_view_end_horizontal_margin = R.dimen.utils_header_view_end_horizontal_margin;

    public static final int utils_header_view_start_text_size = R.dimen.utils_header_view_start_text_size;

    public static final int utils_header_view_end_text_size = R.dimen.utils_header_view_end_text_size;
}
