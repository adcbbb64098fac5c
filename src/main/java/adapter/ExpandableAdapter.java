/*
 * Flattens groups into one RecyclerView list in which each group is a header row followed by its
 * children, and a group's children are left out while its flag in collapsedGroups is set.
 * notifyGroupsChanged rebuilds the groupStarts prefix array from the abstract counts. Item count,
 * view type and binding all read only that array, so notifyGroupsChanged must run after any change
 * to groups or children.
 */
package adapter;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A list of groups: each group is a header row at its first adapter position followed by its
 * children, which are hidden while the group is collapsed.
 */
public abstract class ExpandableAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CHILD = 1;

    /**
     * Keyed by group index. A group never put here reads as expanded, because
     * SparseBooleanArray.get returns false for a missing key. Nothing shifts these keys when
     * groups are added or removed.
     */
    private final SparseBooleanArray collapsedGroups = new SparseBooleanArray();
    // Adapter position of each group's header, plus the item count as the last entry.
    private int[] groupStarts = {0};

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public GroupViewHolder(View itemView) {
            super(itemView);
        }
    }

    public static class ChildViewHolder extends RecyclerView.ViewHolder {
        public ChildViewHolder(View itemView) {
            super(itemView);
        }
    }

    public abstract int getGroupCount();

    public abstract int getChildCount(int group);

    public abstract boolean isGroupSelectable(int group);

    public abstract boolean isChildSelectable(int group);

    public abstract GroupViewHolder onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract ChildViewHolder onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void bindGroupViewHolder(GroupViewHolder holder, int group, int viewType);

    public abstract void bindChildViewHolder(ChildViewHolder holder, int group, int child, int viewType);

    public void notifyGroupsChanged() {
        // Each step adds one header plus the visible children. Example: three groups with 2, 1 and
        // 3 children, with group 0 collapsed, give {0, 1, 3, 7}, and the last entry, 7, is the
        // item count.
        groupStarts = new int[getGroupCount() + 1];
        for (int group = 0; group < getGroupCount(); group++) {
            groupStarts[group + 1] = groupStarts[group] + 1 + (isGroupCollapsed(group) ? 0 : getChildCount(group));
        }
        // A whole-list refresh is used because one toggle moves the positions of every later
        // group.
        notifyDataSetChanged();
    }

    public void setGroupCollapsed(int group, boolean collapsed) {
        collapsedGroups.put(group, collapsed);
        notifyGroupsChanged();
    }

    public boolean isGroupCollapsed(int group) {
        return collapsedGroups.get(group);
    }

    public int getGroupPosition(int adapterPosition) {
        int group = 0;
        // Linear scan that stops at the last group, so positions past the end map to it. With {0,
        // 1, 3, 7}, position 4 passes starts 1 and 3 and gives group 2. Before the first rebuild,
        // the array {0} maps every position to group 0.
        while (group < groupStarts.length - 2 && groupStarts[group + 1] <= adapterPosition) {
            group++;
        }
        return group;
    }

    // The child's index in its group, or -1 for a group header.
    public int getChildPosition(int adapterPosition) {
        // With {0, 1, 3, 7}, position 4 gives 4 - 3 - 1 = 0, the first child of group 2, and the
        // header at 3 gives -1.
        return adapterPosition - groupStarts[getGroupPosition(adapterPosition)] - 1;
    }

    @Override
    public int getItemCount() {
        return groupStarts[groupStarts.length - 1];
    }

    @Override
    public int getItemViewType(int position) {
        return getChildPosition(position) < 0 ? TYPE_GROUP : TYPE_CHILD;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only the group/child split is encoded in view types, so subclasses always receive 0 as
        // viewType.
        return viewType == TYPE_GROUP ? onCreateGroupViewHolder(parent, 0) : onCreateChildViewHolder(parent, 0);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        int group = getGroupPosition(position);
        int child = getChildPosition(position);
        if (child < 0) {
            bindGroupViewHolder((GroupViewHolder) holder, group, 0);
        } else {
            bindChildViewHolder((ChildViewHolder) holder, group, child, 0);
        }
    }
}
