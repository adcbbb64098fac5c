/*
 * Builds the list for a tag picker dialog: four built-in tags made from the parallel icon and
 * title arrays, followed by every stored custom tag, each ticked when its id matches one in the
 * caller's selection. The dialog's ticks are written into one shared array, and OK collects the
 * ticked tags from it for the listener.
 */
package picker;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import com.obdeto.weighttracker.R;

import java.util.ArrayList;

import app.data.TagDao;
import app.tags.Tag;

/**
 * The tag icons. Custom tags show the default icon; built-in tags (negative ids) name their own
 * drawables.
 */
public class IconIds {

    /**
     * Index i of this array and of BUILT_IN_TITLES describe the same tag, and the loop runs over
     * this array's length, so both must keep the same length and order.
     */
    private static final String[] BUILT_IN_ICONS = {"ic_tag_morning", "ic_tag_evening", "ic_tag_workout",
            "ic_tag_cheat_day"};

    private static final int[] BUILT_IN_TITLES = {R.string.tag_morning, R.string.tag_evening,
            R.string.tag_workout, R.string.tag_cheat_day};

    public interface OnTagsSelectedListener {
        void onTagsSelected(ArrayList<Tag> tags);
    }

    public static int getDefaultIconId() {
        return R.drawable.ic_tag;
    }

    /**
     * A multi-choice list of the built-in and custom tags with the selected ones ticked; OK hands
     * the ticked tags to the listener. The category is not used.
     */
    public static void showTagDialog(Activity activity, int category, ArrayList<Tag> selected,
            OnTagsSelectedListener listener) {
        ArrayList<Tag> tags = new ArrayList<>();
        for (int i = 0; i < BUILT_IN_ICONS.length; i++) {
            // Index 0 becomes id -1 and index 3 becomes id -4, so built-in ids are always
            // negative.
            tags.add(new Tag(-1 - i, BUILT_IN_ICONS[i], activity.getString(BUILT_IN_TITLES[i]), 0));
        }
        tags.addAll(TagDao.getAll());
        String[] titles = new String[tags.size()];
        boolean[] checked = new boolean[tags.size()];
        for (int i = 0; i < tags.size(); i++) {
            titles[i] = tags.get(i).getTitle();
            for (Tag tag : selected) {
                // Matching is by id, not by instance, so the selection may hold separate Tag
                // objects; a duplicate id just ticks the row again.
                checked[i] |= tag.getId() == tags.get(i).getId();
            }
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.title_tags)
                .setMultiChoiceItems(titles, checked, (dialog, which, isChecked) -> checked[which] = isChecked)
                .setPositiveButton(R.string.label_ok, (dialog, which) -> {
                    // The result follows list order, built-ins first, whatever the order of the
                    // selection; Cancel never calls the listener.
                    ArrayList<Tag> result = new ArrayList<>();
                    for (int i = 0; i < tags.size(); i++) {
                        if (checked[i]) {
                            result.add(tags.get(i));
                        }
                    }
                    listener.onTagsSelected(result);
                })
                .setNegativeButton(R.string.label_cancel, null)
                .show();
    }
}
