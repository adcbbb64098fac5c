/*
 * Hosts the app's main screen: a navigation drawer built from NavigationMenu entries and a content
 * frame that swaps fragments. setupNavigation wires drawer clicks into selectMenuItem, which goes
 * through selectMenuItemIfChanged to showMenuItem. There each entry becomes a fragment replace, a
 * delayed activity start, or a fixed action such as opening another app, sharing or exiting.
 * currentMenuId is the shared state: it is set only when a fragment is shown, saved across
 * recreation, and read by back handling and result handling. onCreate must run setupNavigation
 * before selecting anything, because menuAdapter and headerView come from it.
 */
package com.obdeto.weighttracker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowInsets;
import android.widget.ExpandableListView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.data.ProfileDao;
import app.data.UserDetailsDao;

import b3.MenuEntry;
import b3.MenuGroup;

import dialogs.DialogUtils;

import app.activity.ToolbarActivity;

import com.bumptech.glide.Glide;
import com.valrimex.library.widgets.basic.DroidRoundImageView;
import com.valrimex.library.widgets.basic.DroidTextView;
import com.obdeto.weighttracker.profile.UpdateUserActivity;
import com.obdeto.weighttracker.purchases.PurchaseActivity;
import com.obdeto.weighttracker.settings.SettingsActivity;
import com.google.android.material.internal.ScrimInsetsFrameLayout;

import app.model.Profile;
import app.model.UserDetails;

import com.bumptech.glide.request.RequestOptions;

import app.util.EmailIntentHelper;
import utils.ShareIntentHelper;

import com.bumptech.glide.signature.ObjectKey;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import m2.MenuAdapter;

import o3.AppExitHelper;

import app.callback.DialogClickListener;

import app.metrics.NavigationMenu;

import base.ActivityHost;
import base.App;
import core.BaseScreenFragment;

import base.ToolbarFragment;

public class WeightTrackerActivity extends ActivityHost {

    /**
     * profileImage, name and description live in the drawer header, so initViews looks them up in
     * headerView rather than in the activity layout.
     */
    DroidRoundImageView profileImage;
    DroidTextView name, description;
    View headerView, goProFooter;

    public DrawerLayout drawerLayout;
    /**
     * Returns true when the parent or grandparent class of nextClass is BaseScreenFragment,
     * ToolbarFragment, or a type one of them extends; null gives false. The drawer click handlers
     * use it to decide whether to open an entry themselves or only update the adapter's selection.
     */
    public static boolean isFragmentClass(Class<?> nextClass) {
        return nextClass != null && (
                nextClass.getSuperclass().isAssignableFrom(BaseScreenFragment.class)
                        || nextClass.getSuperclass().getSuperclass().isAssignableFrom(BaseScreenFragment.class)
                        || nextClass.getSuperclass().isAssignableFrom(ToolbarFragment.class)
                        || nextClass.getSuperclass().getSuperclass().isAssignableFrom(ToolbarFragment.class)
        );
    }

    /**
     * Builds the launch intent that onCreate reads back: switch_menu says that selected_menu_id
     * should be shown instead of the default screen. For example, passing R.id.navigation_history
     * makes a fresh launch open history.
     */
    public static Intent createMenuIntent(Context context, int menuId) {
        Intent returnIntent = new Intent(context, WeightTrackerActivity.class);
        returnIntent.putExtra("switch_menu", true);
        returnIntent.putExtra("selected_menu_id", menuId);
        returnIntent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        return returnIntent;
    }

    private ExpandableListView navigationList;
    private MenuAdapter menuAdapter;
    /**
     * Kept so the click listeners can map group and child positions back to their menu entries.
     */
    private ArrayList<MenuGroup> menuGroups;

    @SuppressLint("InflateParams")
    private void setupNavigation() {
        navigationList = (ExpandableListView) findViewById(R.id.navigation_view);
        menuGroups = NavigationMenu.build(this);
        // An adapter item click closes the drawer first, and the value it receives is opened only
        // when the close has finished.
        menuAdapter = new MenuAdapter(this, menuGroups, new MenuAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(final int position) {
                drawerLayout.closeDrawer(GravityCompat.START);
                drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {

                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {

                    }

                    // Opens the chosen item once the drawer has finished closing
                    @Override
                    public void onDrawerClosed(View drawerView) {
                        selectMenuItem(position);
                        // The listener removes itself after one close, so each click opens exactly
                        // one item and listeners don't pile up across clicks.
                        drawerLayout.removeDrawerListener(this);
                    }

                    @Override
                    public void onDrawerStateChanged(int newState) {

                    }
                });
            }
        });

        // Inflated with no parent, which is why InflateParams is suppressed; the list supplies the
        // header's layout params.
        headerView = LayoutInflater.from(this).inflate(R.layout.header_navigation_drawer, null);
        // The header is added before setAdapter, because older platform versions reject
        // addHeaderView once an adapter is set.
        navigationList.addHeaderView(headerView);
        navigationList.setAdapter(menuAdapter);

        // Expands the first group flagged as expanded; the break leaves any later flagged groups
        // collapsed.
        for (int i = 0; i < menuGroups.size(); i++) {
            if (menuGroups.get(i).isExpanded()) {
                navigationList.expandGroup(i);
                break;
            }
        }

        navigationList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public boolean onChildClick(ExpandableListView expandableListView, View view, int groupPosition, int childPosition, long id) {
                // For fragment targets, the entry is only passed to setSelectedItem with the true
                // flag and nothing is opened here. Other targets close the drawer and open at
                // once.
                if (isFragmentClass(menuGroups.get(groupPosition).getChildren().get(childPosition).getTargetClass())) {
                    menuAdapter.setSelectedItem(menuGroups.get(groupPosition).getChildren().get(childPosition).getMenuId(), true);
                } else {
                    drawerLayout.closeDrawer(GravityCompat.START);
                    selectMenuItem(menuGroups.get(groupPosition).getChildren().get(childPosition).getMenuId());
                }
                // Returning false lets the list run its own default child-click handling as well.
                return false;
            }
        });

        navigationList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView, View view, int position, long id) {
                // Only childless groups act as entries. For groups with children nothing happens
                // here, and the false return lets the list expand or collapse them.
                if (menuGroups.get(position).getChildren() == null) {
                    if (isFragmentClass(menuGroups.get(position).getTargetClass())) {
                        menuAdapter.setSelectedItem(menuGroups.get(position).getMenuId(), true);
                    } else {
                        drawerLayout.closeDrawer(GravityCompat.START);
                        selectMenuItem(menuGroups.get(position).getMenuId());
                    }
                }
                return false;
            }
        });
    }

    /**
     * The screen that back navigation returns to; it is set in onCreate.
     */
    private int defaultMenuId;
    /**
     * -1 means no fragment has been shown yet, so the first selection always passes the change
     * check.
     */
    private int currentMenuId = -1;
    private void selectMenuItem(int menuID) {
        selectMenuItemIfChanged(menuID, null);
    }

    /**
     * Skips the call when menuID is already current. Because currentMenuId changes only on the
     * fragment path, activity and action entries run again every time they are selected.
     */
    private void selectMenuItemIfChanged(int menuID, Bundle extras) {
        if (currentMenuId != menuID) {
            showMenuItem(menuID, extras);
        }
    }

    /**
     * Fills the drawer header from the stored profile and the latest user details recorded before
     * now. Any exception is printed, and the header keeps whatever was set before the failure.
     */
    private void updateHeaderProfile() {
        try {
            Profile profile = ProfileDao.getProfile();
            UserDetails details = UserDetailsDao.getLatestBefore(System.currentTimeMillis());
            name.setText(profile.name);
            String first = "";

            // Example: age 30 with gender 0 gives "30, " followed by the male label.
            first += details.age + ", ";

            first += details.gender == 0 ? getString(R.string.label_male) : getString(R.string.label_female);
            description.setText(first);

            if (details.gender == 0) {
                // A placeholder matching the gender is set first, so the header has an image when
                // no picture path is stored.
                profileImage.setImageResource(R.drawable.boy);
            } else {
                profileImage.setImageResource(R.drawable.girl);
            }

            if (profile.picturePath != null) {
                Uri selected_image = Uri.fromFile(new File(profile.getPicturePath()));
                // A signature of the current time gives every load a new cache key, so a photo
                // replaced at the same path is reloaded instead of being served from Glide's
                // cache.
                RequestOptions options = new RequestOptions()
                        .signature(new ObjectKey(System.currentTimeMillis()));
                Glide.with(this).load(selected_image).apply(options).into(profileImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @SuppressLint("RestrictedApi")
    private void showMenuItem(int menuID, Bundle extras) {
        try {
            MenuEntry menuEntry = menuAdapter.getEntry(menuID);
            Class<?> nextClass = menuEntry.getTargetClass();

            // Entries with a target class open a screen; entries without one are fixed actions
            // chosen by menu id in the else branch.
            if (nextClass != null) {
                boolean openAsFragment =
                        nextClass.getSuperclass().isAssignableFrom(BaseScreenFragment.class)
                                || nextClass.getSuperclass().getSuperclass().isAssignableFrom(BaseScreenFragment.class)
                                || nextClass.getSuperclass().isAssignableFrom(ToolbarFragment.class)
                                || nextClass.getSuperclass().getSuperclass().isAssignableFrom(ToolbarFragment.class);

                // Mirrors the fragment test for ActivityHost and ToolbarActivity. A class that
                // matches neither test does nothing.
                boolean openAsActivity = nextClass.getSuperclass().isAssignableFrom(ActivityHost.class)
                        || nextClass.getSuperclass().getSuperclass().isAssignableFrom(ActivityHost.class)
                        || nextClass.getSuperclass().isAssignableFrom(ToolbarActivity.class)
                        || nextClass.getSuperclass().getSuperclass().isAssignableFrom(ToolbarActivity.class);

                if (openAsFragment) {
                    Fragment nextFragment = (BaseScreenFragment) Fragment.instantiate(
                            getContext(), nextClass.getName(), null);

                    if (nextFragment != null) {
                        // currentMenuId is set only here, so only fragment screens count as
                        // current for back handling, saved state and the change check.
                        currentMenuId = menuID;
                        if (extras != null) {
                            nextFragment.setArguments(extras);
                        }
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
                        // The transaction is not added to the back stack, so back presses are
                        // handled by onBackPressed and not by the fragment manager.
                        transaction.replace(R.id.frame_container, nextFragment);
                        transaction.commit();
                    }
                } else if (openAsActivity) {
                    // The activity starts 250 ms later through the drawer's message queue, after
                    // the click handling has returned. currentMenuId stays on the fragment that
                    // remains underneath.
                    drawerLayout.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Intent nextIntent = new Intent(getContext(), nextClass);
                            if (extras != null) {
                                nextIntent.putExtras(extras);
                            }
                            startActivity(nextIntent);
                        }
                    }, 250);
                }
            } else {
                int itemId = menuEntry.getMenuId();
                // The three companion-app entries share one pattern: open the app when it is
                // installed, otherwise ask in a confirm dialog and call openApp on the positive
                // button. Each branch records the screen with trackScreen, whatever the user
                // chooses.
                if (itemId == R.id.navigation_photo_comparison) {
                    if (ShareIntentHelper.isAppInstalled("com.obdeto.compareapp")) {
                        ShareIntentHelper.openApp(WeightTrackerActivity.this, "com.obdeto.compareapp", "Weight Tracker");
                    } else {
                        DialogUtils.showConfirmDialog(WeightTrackerActivity.this,
                                getString(R.string.title_photo_comparison),
                                getString(R.string.info_install_external_app),
                                new DialogClickListener() {
                                    @Override
                                    public boolean onPositiveClick(Dialog dialog, View contentView) {
                                        ShareIntentHelper.openApp(getContext(), "com.obdeto.compareapp", "Weight Tracker");
                                        return false;
                                    }

                                    @Override
                                    public boolean onNegativeClick(Dialog dialog, View contentView) {
                                        return false;
                                    }
                                });
                    }
                    trackScreen("Photo Comparison");
                } else if (itemId == R.id.navigation_health_calculator) {
                    if (ShareIntentHelper.isAppInstalled("com.obdeto.healthcalculator")) {
                        ShareIntentHelper.openApp(WeightTrackerActivity.this, "com.obdeto.healthcalculator", "Weight Tracker");
                    } else {
                        DialogUtils.showConfirmDialog(WeightTrackerActivity.this,
                                getString(R.string.title_health_calculator),
                                getString(R.string.info_install_external_app),
                                new DialogClickListener() {
                                    @Override
                                    public boolean onPositiveClick(Dialog dialog, View contentView) {
                                        ShareIntentHelper.openApp(getContext(), "com.obdeto.healthcalculator", "Weight Tracker");
                                        return false;
                                    }

                                    @Override
                                    public boolean onNegativeClick(Dialog dialog, View contentView) {
                                        return false;
                                    }
                                });
                    }

                    trackScreen("Health Calculator");
                } else if (itemId == R.id.navigation_home_workouts) {
                    if (ShareIntentHelper.isAppInstalled("com.pixelbytes.homeworkouts")) {
                        ShareIntentHelper.openApp(getContext(), "com.pixelbytes.homeworkouts", "Weight Tracker");
                        // Home workouts also logs an event on open and on cancel, which the other
                        // two entries don't.
                        logEvent("Link_Clicked", "Application", "Home Workouts");
                    } else {
                        DialogUtils.showConfirmDialog(getContext(),
                                getString(R.string.label_home_workouts),
                                getString(R.string.info_install_external_app),
                                new DialogClickListener() {
                                    @Override
                                    public boolean onPositiveClick(Dialog dialog, View contentView) {
                                        ShareIntentHelper.openApp(getContext(), "com.pixelbytes.homeworkouts", "Weight Tracker");
                                        logEvent("Link_Clicked", "Application", "Home Workouts");
                                        return false;
                                    }

                                    @Override
                                    public boolean onNegativeClick(Dialog dialog, View contentView) {
                                        logEvent("Install_Cancelled", "Application", "Home Workouts");
                                        return false;
                                    }
                                });
                    }
                    trackScreen("Home Workouts");
                } else if (itemId == R.id.navigation_settings) {
                    // Request code 4785 is matched in onActivityResult, where a RESULT_FIRST_USER
                    // result recreates the activity.
                    openActivityForResult(SettingsActivity.class, 4785);
                } else if (itemId == R.id.navigation_rate_app) {
                    logEvent("Rate_Application", "Application", "Overview");
                    ShareIntentHelper.rateApp(this);
                } else if (itemId == R.id.navigation_share) {
                    String videoText = getString(R.string.share_app_url);
                    // Non-English locales get their language appended. For example, with a default
                    // language of "de" the shared text ends in "&hl=de"; for "en" the URL is left
                    // as it is.
                    if (!Locale.getDefault().getLanguage().equalsIgnoreCase("en")) {
                        videoText += "&hl=" + Locale.getDefault().getLanguage();
                    }
                    logEvent("Share", "Application", "Overview");
                    EmailIntentHelper.shareText(this, videoText);
                } else if (itemId == R.id.navigation_exit) {
                    AppExitHelper.exit(this, true);
                }
            }
        } catch (Exception e) {
            // Any failure while opening an entry is printed and ignored, and the current screen
            // stays.
            e.printStackTrace();
        }
    }

    // Event Listeners Initialization
    @Override
    public void setupListeners() {

        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The false flag closes the drawer without animation, so it is already shut when
                // the profile editor returns with request code 4784.
                drawerLayout.closeDrawer(GravityCompat.START, false);
                openActivityForResult(UpdateUserActivity.class, 4784);
            }
        });

        goProFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With request code 4786, onActivityResult refreshes the footer and header after
                // the purchase screen closes.
                openActivityForResult(PurchaseActivity.class, 4786);
            }
        });
    }

    @Override
    public void refreshBackupSettings() {
        // The upgrade footer is hidden for premium users and shown otherwise. The header is
        // refreshed as well, so this method serves as a general drawer refresh.
        goProFooter.setVisibility(App.isPremium() ? View.GONE : View.VISIBLE);
        updateHeaderProfile();
    }


    public void openMenuItem(int menuID) {
        openMenuItemWithBundle(menuID, null);
    }

    /**
     * Entry point for code outside the drawer: the adapter highlight is updated with the false
     * flag, then the screen opens only if it differs from the current one. For example,
     * openMenuItem(R.id.navigation_history) while history is showing only updates the highlight.
     */
    public void openMenuItemWithBundle(int menuID, Bundle extras) {
        menuAdapter.setSelectedItem(menuID, false);
        selectMenuItemIfChanged(menuID, extras);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4784 && resultCode == Activity.RESULT_OK) {
            updateHeaderProfile();
            // After an OK result from the profile editor, the overview, history and trends
            // fragments are rebuilt by calling showMenuItem directly. This bypasses the change
            // check, which would otherwise skip the id that is already current.
            if (currentMenuId == R.id.navigation_overview
                    || currentMenuId == R.id.navigation_history
                    || currentMenuId == R.id.navigation_trends) {
                showMenuItem(currentMenuId, null);
            }
        }

        // Settings returns RESULT_FIRST_USER to ask for a full rebuild. The early return skips the purchase check
        // below.
        if (requestCode == 4785 && resultCode == Activity.RESULT_FIRST_USER) {
            recreate();
            return;
        }
        // Any result from the purchase screen, including a cancel, refreshes the footer and
        // header.
        if (requestCode == 4786) {
            refreshBackupSettings();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes whichever drawer is open, then returns to the default screen, and
        // leaves the activity only from the default screen.
        if (drawerLayout.isDrawerOpen(GravityCompat.START) || drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawers();
        } else if (currentMenuId != defaultMenuId) {
            menuAdapter.setSelectedItem(defaultMenuId, false);
            selectMenuItem(defaultMenuId);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Bundle key for currentMenuId; it is written in onSaveInstanceState and read in onCreate.
     */
    static final String KEY_CURRENT_MENU_ID = "ss.key.current_menu_id";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initialize runs before the layout is set, and setupNavigation runs after it, because
        // setupNavigation looks up views in the layout.
        super.initialize(savedInstanceState, this, false);
        // Content is laid out behind the status bar. initViews adds the top inset back as padding.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        setContentView(R.layout.layout_weight_tracker);
        // -1 means no screen was requested.
        int selectedMenuItemId = -1;
        defaultMenuId = R.id.navigation_overview;
        setupNavigation();

        if (getIntent().getBooleanExtra("switch_menu", false)) {
            selectedMenuItemId = getIntent().getIntExtra("selected_menu_id", -1);
        }

        // Updating Selected Menu Item ID
        if (savedInstanceState != null && savedInstanceState.containsKey(KEY_CURRENT_MENU_ID)) {
            // On recreation only the id and the highlight are restored; nothing is shown here,
            // because the fragment manager restores the fragment that was in frame_container.
            selectedMenuItemId = savedInstanceState.getInt(KEY_CURRENT_MENU_ID);
            currentMenuId = selectedMenuItemId;
            menuAdapter.setSelectedItem(currentMenuId, false);
        }

        // A fresh start with no requested screen opens the default screen.
        if (savedInstanceState == null && selectedMenuItemId == -1) {
            menuAdapter.setSelectedItem(defaultMenuId, false);
            selectMenuItem(defaultMenuId);
        }

        // A requested id is shown once. Clearing switch_menu on the activity's own intent stops a
        // later onCreate with the same intent, such as after recreate, from switching again. If
        // saved state already restored that id, the change check skips reopening it.
        if (getIntent().getBooleanExtra("switch_menu", false) && selectedMenuItemId != -1) {
            getIntent().putExtra("switch_menu", false);
            menuAdapter.setSelectedItem(selectedMenuItemId, false);
            selectMenuItem(selectedMenuItemId);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only the header and footer are refreshed; the new intent's menu extras are not read
        // here.
        refreshBackupSettings();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // The toolbar's home button opens the drawer; every other item goes to the base class.
        if (itemId == android.R.id.home) {
            drawerLayout.openDrawer(GravityCompat.START);
            return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves currentMenuId, which stays on the last fragment screen even after an activity
        // entry has been opened.
        outState.putInt(KEY_CURRENT_MENU_ID, currentMenuId);
    }

    @Override
    public void initViews() {
        // headerView must already be inflated by setupNavigation when this runs, because the
        // header fields are looked up in it.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ScrimInsetsFrameLayout scrimInsetsView = (ScrimInsetsFrameLayout)findViewById(R.id.frame_container);
        scrimInsetsView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
            @Override
            public WindowInsets onApplyWindowInsets(View view, WindowInsets windowInsets) {
                // The top stable inset becomes drawer padding, and the insets are returned
                // consumed so child views don't apply them again.
                drawerLayout.setPadding(0, windowInsets.getStableInsetTop(), 0, 0);
                return windowInsets.replaceSystemWindowInsets(0, 0, 0, 0);
            }} );
        getWindow().setStatusBarColor(Color.TRANSPARENT);
        profileImage = headerView.findViewById(R.id.profilePicture);
        name = headerView.findViewById(R.id.name);
        description = headerView.findViewById(R.id.description);
        goProFooter = findViewById(R.id.go_pro_footer);
    }
}
