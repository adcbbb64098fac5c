/*
 * Splits weight entries into month sections for an expandable list and binds a header row per
 * section and a row per entry. The constructor walks the entries in the order given and opens a
 * new TimelineGroup whenever the month or year changes. It then fills each section's minimum,
 * maximum, average and unit. The bind methods read the shared sections list, and header clicks
 * flip a section's collapse state through the base ExpandableAdapter. Because only adjacent
 * entries are grouped, entries in months A, A, B, A produce three sections: [A, A], [B] and [A].
 */
package timeline;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import adapter.ExpandableAdapter;
import base.ActivityHost;
import base.App;
import com.valrimex.library.widgets.advanced.DroidValueUnitView;
import com.valrimex.library.widgets.basic.DroidTextView;
import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.widgets.ValueUnitView;
import app.model.UserSettings;
import model.TimelineGroup;
import app.tags.Tag;
import utils.DateFormatHelper;
import utils.DimenUtils;
import utils.LanguageNameHelper;
import utils.ThemeUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimelineAdapter extends ExpandableAdapter {
    /**
     * Display unit strings from the resource array, indexed by each entry's getWeightUnit() value.
     */
    private final String[] weightUnits;
    /**
     * Filled only in the constructor; getSections hands out this same list, so changes made by
     * callers show up in the adapter.
     */
    private final ArrayList<TimelineGroup<UserSettings>> sections = new ArrayList<>();
    private final ActivityHost context;
    /**
     * One params object shared by every tag icon in every row: 12dp square, 4dp side margins and
     * 8dp top and bottom margins.
     */
    private final LinearLayout.LayoutParams tagLayoutParams;

    public TimelineAdapter(ActivityHost context, List<UserSettings> items) {
        this.context = context;
        weightUnits = context.getResources().getStringArray(R.array.weight_unit);

        int tagGap = DimenUtils.dpToPx(4.0f, context.getResources());
        tagLayoutParams = new LinearLayout.LayoutParams(
                DimenUtils.dpToPx(12.0f, context.getResources()),
                DimenUtils.dpToPx(12.0f, context.getResources()));
        tagLayoutParams.setMargins(tagGap, 2 * tagGap, tagGap, 2 * tagGap);
        tagLayoutParams.gravity = Gravity.CENTER;
        Calendar calendar = Calendar.getInstance();
        // -1 never equals a real Calendar.MONTH (0 to 11) or year, so the first entry always opens
        // a section.
        int oldMonth = -1;
        int oldYear = -1;
        TimelineGroup<UserSettings> item = null;
        // Start a new section whenever the month or year of the entry changes
        for (UserSettings setting : items) {
            // The Calendar is reused and uses the default time zone, so month boundaries follow
            // the device's zone.
            calendar.setTimeInMillis(setting.getDateTime());
            if (calendar.get(Calendar.MONTH) != oldMonth || calendar.get(Calendar.YEAR) != oldYear) {
                if (item != null) {
                    sections.add(item);
                }
                item = new TimelineGroup<>();
                oldMonth = calendar.get(Calendar.MONTH);
                oldYear = calendar.get(Calendar.YEAR);
                item.title = DateFormatHelper.formatMonth(calendar.getTimeInMillis());
            }
            // After the first iteration item is always non-null, because the branch above has just
            // created one.
            if (item != null) {
                item.items.add(setting);
            }
        }
        // Adds the last open group after the loop. If items is empty, the loop never runs and no
        // group is added.
        if (item != null) {
            sections.add(item);
        }
        // The base adapter is told the group structure changed, then the header figures are
        // computed for every section.
        notifyGroupsChanged();
        computeSectionStats();
    }

    private void toggleSection(int index) {
        setGroupCollapsed(index, !isGroupCollapsed(index));
    }

    /**
     * For each section, one pass over its entries tracks min, max and sum, and the average is sum
     * divided by count. For example, weights 70.0, 72.5 and 71.0 give min 70.0, max 72.5 and
     * average 71.17. The unit comes from the first entry only, and weights are combined as stored,
     * without conversion.
     */
    private void computeSectionStats() {
        for (TimelineGroup<UserSettings> section : sections) {
            if (section == null) {
                continue;
            }
            float min = 1000;
            float max = 0;
            float total = 0;
            ArrayList<UserSettings> settings = section.items;
            // Guards the division below. A section with no entries keeps its default stat fields.
            if (settings.size() > 0) {
                for (int i = 0; i < settings.size(); i++) {
                    float weight = settings.get(i).getWeight();
                    if (weight < min) {
                        min = weight;
                    }
                    if (weight > max) {
                        max = weight;
                    }
                    total = total + weight;
                }
                float avg = total / settings.size();
                section.unit = weightUnits[settings.get(0).getWeightUnit()];
                section.average = avg;
                section.maximum = max;
                section.minimum = min;
            }
        }
    }

    @Override
    public boolean isGroupSelectable(int group) {
        return false;
    }

    @Override
    public boolean isChildSelectable(int group) {
        return true;
    }

    @Override
    public int getChildCount(int group) {
        // A null section or item list counts as zero children.
        if (sections.get(group) == null || sections.get(group).items == null)
            return 0;
        else
            return sections.get(group).items.size();
    }

    @Override
    public int getGroupCount() {
        return sections.size();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void bindGroupViewHolder(GroupViewHolder baseViewHolder, int group, int viewType) {
        TimelineGroup<UserSettings> section = sections.get(group);
        HeaderHolder holder = (HeaderHolder) baseViewHolder;
        holder.titleView.setText(section.title);
        // The arrow follows the current collapse state, so a rebind after toggleSection shows the
        // new direction.
        holder.updateArrow(isGroupCollapsed(group));

        LanguageNameHelper.setFloat(holder.minimumView.getValueView(), section.minimum);
        LanguageNameHelper.setFloat(holder.maximumView.getValueView(), section.maximum);
        LanguageNameHelper.setFloat(holder.averageView.getValueView(), section.average);
        holder.minimumView.setUnit(section.unit);
        holder.maximumView.setUnit(section.unit);
        holder.averageView.setUnit(section.unit);
    }

    @Override
    public void bindChildViewHolder(ChildViewHolder baseViewHolder, int group, int child, int viewType) {
        // Decides whether iconContainer is shown. It stays true when a direction arrow is shown;
        // otherwise it depends on whether any tag icons were added.
        boolean showTag = true;
        TimelineGroup<UserSettings> section = sections.get(group);
        ItemHolder holder = (ItemHolder) baseViewHolder;
        UserSettings setting = section.items.get(child);
        holder.dateTimeView.setText(DateFormatHelper.formatDateTime(setting.getDateTime()));
        LanguageNameHelper.setFloat(holder.weightView.getValueView(), setting.getWeight());
        LanguageNameHelper.setDecimal(holder.bmiView.getValueView(), setting.getBmi(), true);
        LanguageNameHelper.setDecimal(holder.fatMassView.getValueView(), setting.getFatMass(), true);
        holder.weightView.setUnit(weightUnits[setting.getWeightUnit()]);
        // Holders are recycled, so icons left from the entry bound before must be cleared first or
        // they would pile up.
        holder.tagContainer.removeAllViews();
        if (setting.tags != null) {
            holder.tagContainer.setVisibility(View.VISIBLE);
            for (Tag tag : setting.tags) {
                // The check runs before adding, so at most four tag icons are added per row.
                if (holder.tagContainer.getChildCount() > 3) {
                    break;
                }
                ImageView tagImage = new ImageView(context);
                // Negative ids look up the tag's icon name as a drawable in the app package. Any
                // other id uses the generic tag icon.
                if (tag.getId() < 0) {
                    tagImage.setImageResource(context.getResources().
                            getIdentifier(tag.getIcon(), "drawable", context.getPackageName()));
                } else {
                    tagImage.setImageResource(R.drawable.ic_tag);
                }
                // mutate() keeps the tint off other drawables loaded from the same resource.
                tagImage.getDrawable().mutate().setColorFilter(ThemeUtils.getIconColor(context),
                        PorterDuff.Mode.SRC_IN);
                holder.tagContainer.addView(tagImage, tagLayoutParams);
            }
        } else {
            holder.tagContainer.setVisibility(View.GONE);
        }

        try {
            // A positive previous weight means there is something to compare against. A lower
            // weight shows the loss icon in the positive color, a higher weight shows the gain
            // icon in color_high, and an equal weight hides the arrow.
            if (setting.getPreviousWeight() > 0) {
                holder.changeDirectionView.setVisibility(View.VISIBLE);
                if (setting.getWeight() < setting.getPreviousWeight()) {
                    holder.changeDirectionView.setImageResource(R.drawable.ic_weight_loss);
                    holder.changeDirectionView.getDrawable().mutate().setColorFilter(ThemeUtils.getPositiveColor(context),
                            PorterDuff.Mode.SRC_IN);
                } else if (setting.getWeight() > setting.getPreviousWeight()) {
                    holder.changeDirectionView.setImageResource(R.drawable.ic_weight_gain);
                    holder.changeDirectionView.getDrawable().mutate().setColorFilter(ThemeUtils.getColor(context, R.color.color_high),
                            PorterDuff.Mode.SRC_IN);
                } else {
                    holder.changeDirectionView.setVisibility(View.GONE);
                    showTag = holder.tagContainer.getChildCount() != 0;
                }
            } else {
                // With no previous weight, the icon container is shown only when at least one tag
                // icon was added. For example, null tags and no previous weight hide the whole
                // container.
                showTag = holder.tagContainer.getChildCount() != 0;
                holder.changeDirectionView.setVisibility(View.GONE);
            }
            if (showTag) {
                holder.iconContainer.setVisibility(View.VISIBLE);
            } else {
                holder.iconContainer.setVisibility(View.GONE);
            }
        } catch (Exception error) {
            // Any failure is logged and swallowed, so the row keeps whatever was bound before the
            // exception.
            App.logException(error);
        }
    }

    public ArrayList<TimelineGroup<UserSettings>> getSections() {
        // Returns the live list, not a copy.
        return sections;
    }

    @Override
    public HeaderHolder onCreateGroupViewHolder(ViewGroup viewGroup, int viewType) {
        // attachToRoot is false because the list view attaches the row itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_header_timeline, viewGroup, false);
        return new HeaderHolder(view);

    }

    @Override
    public ItemHolder onCreateChildViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_weight_tracker_item, viewGroup, false);
        return new ItemHolder(view);

    }

    /**
     * An inner class, so it can reach the adapter's toggleSection and getGroupPosition.
     */
    class HeaderHolder extends GroupViewHolder implements View.OnClickListener {
        DroidTextView titleView;
        ImageView arrowView;
        DroidValueUnitView minimumView;
        DroidValueUnitView maximumView;
        DroidValueUnitView averageView;

        HeaderHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.timeline_title);
            arrowView = view.findViewById(R.id.expand_collapse);
            minimumView = view.findViewById(R.id.minimum);
            maximumView = view.findViewById(R.id.maximum);
            averageView = view.findViewById(R.id.average);
            // Only collapsing_container responds to taps, not the whole header view.
            view.findViewById(R.id.collapsing_container).setOnClickListener(this);
        }

        void updateArrow(boolean isCollapsed) {
            int drawable_id;
            if (isCollapsed)
                drawable_id = R.drawable.ic_arrow_down;
            else
                drawable_id = R.drawable.ic_arrow_up;
            arrowView.setImageDrawable(
                    ContextCompat.getDrawable(arrowView.getContext(), drawable_id));
        }

        @Override
        public void onClick(View v) {
            // The flat adapter position is mapped to a group index by the base adapter before
            // toggling.
            int child_index = getAdapterPosition();
            int group_index = getGroupPosition(child_index);
            // The rebind that follows sets the arrow from the new state (updateArrow).
            toggleSection(group_index);
        }
    }

    /**
     * Static because it only caches child row views and needs no adapter state.
     */
    static class ItemHolder extends ChildViewHolder {
        ValueUnitView weightView;
        DroidTextView dateTimeView;
        DroidValueUnitView bmiView;
        DroidValueUnitView fatMassView;
        LinearLayout tagContainer;
        ImageView changeDirectionView;
        View iconContainer;

        ItemHolder(View view) {
            super(view);
            dateTimeView = view.findViewById(R.id.date_time);
            weightView = view.findViewById(R.id.weight);
            bmiView = view.findViewById(R.id.bmi);
            fatMassView = view.findViewById(R.id.fat_mass);
            iconContainer = view.findViewById(R.id.icon_container);
            tagContainer = view.findViewById(R.id.container);
            changeDirectionView = view.findViewById(R.id.change_direction);
        }
    }
}
