/*
 * Extends a drawer row with an optional list of child rows and a flag that says whether those rows
 * start shown.
 */
package b3;

import java.util.List;

/**
 * A top-level drawer entry. A leaf has no children (null) and opens like an entry.
 */
public class MenuGroup extends MenuEntry {

    private final List<MenuEntry> children;
    private final boolean expanded;

    /**
     * The short form makes a leaf with null children that is not expanded, so callers must check
     * children for null, not for an empty list.
     */
    public MenuGroup(int menuId, int titleRes, int iconRes, Class<?> targetClass) {
        this(menuId, titleRes, iconRes, targetClass, null, false);
    }

    public MenuGroup(int menuId, int titleRes, int iconRes, Class<?> targetClass, List<MenuEntry> children, boolean expanded) {
        super(menuId, titleRes, iconRes, targetClass);
        this.children = children;
        this.expanded = expanded;
    }

    public List<MenuEntry> getChildren() {
        return children;
    }

    public boolean isExpanded() {
        return expanded;
    }
}
