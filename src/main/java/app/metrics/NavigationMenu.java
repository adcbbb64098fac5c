/*
 * Builds, on every call, a new list of drawer groups in display order. Each group has a menu id,
 * label and icon resource, plus either a screen class to open or null; only the Apps group has
 * nested entries.
 */
package app.metrics;

import android.content.Context;

import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.profile.UpdateUserActivity;
import com.obdeto.weighttracker.purchases.PurchaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

import app.weight.ui.WeightHistoryFragment;
import app.weight.ui.WeightStatisticsFragment;
import b3.MenuEntry;
import b3.MenuGroup;
import overview.OverviewFragment;

/**
 * Only a static factory; it keeps no state.
 */
public class NavigationMenu {

    /**
     * The drawer model. Settings and the entries without a target class are handled by their menu
     * id in WeightTrackerActivity.showMenuItem.
     */
    public static ArrayList<MenuGroup> build(Context context) {
        ArrayList<MenuGroup> groups = new ArrayList<>();
        // Targets mix fragment classes with activity classes such as UpdateUserActivity and
        // PurchaseActivity, so a target is not always a fragment.
        groups.add(new MenuGroup(R.id.navigation_overview, R.string.label_menu_overview, R.drawable.ic_menu_overview, OverviewFragment.class));
        groups.add(new MenuGroup(R.id.navigation_history, R.string.label_menu_history, R.drawable.ic_menu_history, WeightHistoryFragment.class));
        groups.add(new MenuGroup(R.id.navigation_trends, R.string.label_menu_trends, R.drawable.ic_menu_trends, WeightStatisticsFragment.class));
        groups.add(new MenuGroup(R.id.navigation_profile, R.string.label_menu_profile, R.drawable.ic_menu_profile, UpdateUserActivity.class));
        // Its three child entries pass 0 in the icon slot and null as their target, and the
        // trailing true goes to MenuGroup unchanged.
        groups.add(new MenuGroup(R.id.navigation_apps, R.string.label_menu_apps, R.drawable.ic_menu_apps, null, Arrays.asList(
                new MenuEntry(R.id.navigation_photo_comparison, R.string.title_photo_comparison, 0, null),
                new MenuEntry(R.id.navigation_health_calculator, R.string.title_health_calculator, 0, null),
                new MenuEntry(R.id.navigation_home_workouts, R.string.label_home_workouts, 0, null)), true));
        groups.add(new MenuGroup(R.id.navigation_settings, R.string.label_menu_settings, R.drawable.ic_menu_settings, null));
        groups.add(new MenuGroup(R.id.navigation_go_pro, R.string.title_purchases, R.drawable.ic_menu_go_pro, PurchaseActivity.class));
        groups.add(new MenuGroup(R.id.navigation_rate_app, R.string.label_menu_rate, R.drawable.ic_menu_rate, null));
        groups.add(new MenuGroup(R.id.navigation_share, R.string.label_menu_share, R.drawable.ic_menu_share, null));
        groups.add(new MenuGroup(R.id.navigation_exit, R.string.title_exit, R.drawable.ic_menu_exit, null));
        return groups;
    }
}
