/*
 * Adapts a list of MenuGroup objects, each with optional children, to an expandable list. Row ids
 * come from each entry's menu id, and every row uses the same layout. The selection is kept as a
 * single menu id; setSelectedItem rebinds all rows so bindView can mark the matching one
 * activated, then optionally tells the listener.
 */
package m2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdeto.weighttracker.R;

import java.util.ArrayList;

import b3.MenuEntry;
import b3.MenuGroup;

/**
 * The drawer list: groups and their children in one row layout, the selected entry highlighted.
 */
public class MenuAdapter extends BaseExpandableListAdapter {

    public interface OnItemClickListener {
        void onItemClick(int menuId);
    }

    private final Context context;
    private final ArrayList<MenuGroup> groups;
    private final OnItemClickListener listener;
    /**
     * -1 stands for no selection, as long as no entry uses -1 as its menu id.
     */
    private int selectedId = -1;

    public MenuAdapter(Context context, ArrayList<MenuGroup> groups, OnItemClickListener listener) {
        this.context = context;
        this.groups = groups;
        this.listener = listener;
    }

    /**
     * Highlights the entry with this menu id; with notify set the listener gets the id.
     */
    public void setSelectedItem(int menuId, boolean notify) {
        selectedId = menuId;
        // Rebinds the rows so the old highlight is cleared and the new one shown.
        notifyDataSetChanged();
        if (notify) {
            // The listener is called even when the id matches no entry.
            listener.onItemClick(menuId);
        }
    }

    /**
     * The group or child with this menu id, or null.
     */
    public MenuEntry getEntry(int menuId) {
        for (MenuGroup group : groups) {
            // A group is checked before its children, and if ids repeat, the first match in list
            // order wins.
            if (group.getMenuId() == menuId) {
                return group;
            }
            if (group.getChildren() != null) {
                for (MenuEntry child : group.getChildren()) {
                    if (child.getMenuId() == menuId) {
                        return child;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose children are null counts as empty, so getChild is never asked for its
        // children.
        return groups.get(groupPosition).getChildren() == null ? 0 : groups.get(groupPosition).getChildren().size();
    }

    @Override
    public MenuGroup getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public MenuEntry getChild(int groupPosition, int childPosition) {
        return groups.get(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Menu ids double as row ids, which hasStableIds promises, so they must be unique across
        // groups and children.
        return getGroup(groupPosition).getMenuId();
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return getChild(groupPosition, childPosition).getMenuId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return bindView(getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return bindView(getChild(groupPosition, childPosition), convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be clicked; this adapter handles no clicks itself, so listener calls
        // come only from setSelectedItem.
        return true;
    }

    private View bindView(MenuEntry entry, View view, ViewGroup parent) {
        if (view == null) {
            // Inflated only when there is no view to reuse; groups and children share one layout,
            // so a recycled row fits either.
            view = LayoutInflater.from(context).inflate(R.layout.item_navigation_menu, parent, false);
        }
        ((ImageView) view.findViewById(R.id.menu_icon)).setImageResource(entry.getIconRes());
        ((TextView) view.findViewById(R.id.menu_title)).setText(entry.getTitleRes());
        // Set on every bind, because a recycled row keeps the activated state of the entry it
        // showed before.
        view.setActivated(entry.getMenuId() == selectedId);
        return view;
    }
}
