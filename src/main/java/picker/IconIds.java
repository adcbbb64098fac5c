package picker;

import com.obdeto.weighttracker.R;

/**
 * The tag icons. Custom tags show the default icon.
 */
public class IconIds {

    public static int getDefaultIconId() {
        return R.drawable.ic_tag;
    }
}
