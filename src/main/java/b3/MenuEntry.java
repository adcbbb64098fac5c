/*
 * An immutable description of one drawer row: its menu id, title and icon resources, and the
 * screen class it opens. Every field is final and set once in the constructor, and the getters
 * only read them back.
 */
package b3;

/**
 * One drawer entry. An entry without a target class is an action that the main screen handles
 * by its menu id.
 */
public class MenuEntry {

    private final int menuId;
    private final int titleRes;
    private final int iconRes;
    private final Class<?> targetClass;

    public MenuEntry(int menuId, int titleRes, int iconRes, Class<?> targetClass) {
        this.menuId = menuId;
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.targetClass = targetClass;
    }

    public int getMenuId() {
        return menuId;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public Class<?> getTargetClass() {
        return targetClass;
    }
}
