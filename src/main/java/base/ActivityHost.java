/*
 * Shared base for screens: it applies the stored theme and locale before the activity is created,
 * then runs a fixed chain of setup hooks once the layout exists. Subclasses override only the
 * hooks they need, and the others do nothing. It also wraps toolbar setup, navigation to other
 * screens and short user messages, and routes analytics and errors to the static log helpers in
 * App.
 */
package base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.material.snackbar.Snackbar;
import com.valrimex.library.widgets.pickers.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Locale;

import prefs.PreferenceHelper;
import res.R;

/**
 * Base of every screen. A subclass's onCreate calls initialize instead of super.onCreate, sets its
 * layout, and the hooks below then run once from onPostCreate, when the layout is in place.
 */
public abstract class ActivityHost extends AppCompatActivity {

    /**
     * The dialog a static helper shows for this screen, kept so its buttons can dismiss it.
     */
    public Dialog currentDialog;

    /**
     * Optional lifecycle delegate; ToolbarActivity forwards pause, resume and destroy to it.
     */
    protected Delegate delegate;

    /**
     * Set by initialize; when it is true, onOptionsItemSelected handles the toolbar home button as
     * Back.
     */
    private boolean finishOnHome;

    public interface Delegate {

        void setListener(Object listener);

        void release();

        void onPause();

        void onResume();
    }

    /**
     * Short form that always lets the home button leave the screen.
     */
    protected void initialize(Bundle savedInstanceState, ActivityHost activity) {
        initialize(savedInstanceState, activity, true);
    }

    /**
     * Stands in for super.onCreate. With finish set, the toolbar's home button leaves the screen
     * the way Back does.
     */
    protected void initialize(Bundle savedInstanceState, ActivityHost activity, boolean finish) {
        this.finishOnHome = finish;
        // The theme must be set before super.onCreate, while the screen's views are not yet
        // created, or it won't apply to them; with no stored theme AppTheme is used.
        setTheme(PreferenceHelper.getInt("selected_theme", R.style.AppTheme));
        // The stored language (App.applyLanguage) also applies to this screen's resources.
        Configuration configuration = getResources().getConfiguration();
        configuration.setLocale(Locale.getDefault());
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        // Called last, so the theme and the locale are in place when the activity is built.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // The hooks run in this order: views are found first so that labels, data and listeners
        // have views to work on, and listeners are attached only after loadData has filled in the
        // values.
        initViews();
        updateLabels();
        loadData();
        setupListeners();
        refreshBackupSettings();
    }

    public void initViews() {
    }

    public void updateLabels() {
    }

    public void loadData() {
    }

    public void setupListeners() {
    }

    public void refreshBackupSettings() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home check applies only when finishOnHome was set; otherwise home falls through to
        // the default handling.
        if (finishOnHome && item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sets the toolbar as the action bar. A titleRes of -1 leaves the title as it is.
     */
    public Toolbar setupToolbar(int toolbarId, int titleRes, boolean homeAsUp) {
        // setSupportActionBar comes before any getSupportActionBar call here, because that call
        // returns the bar just installed.
        Toolbar toolbar = findViewById(toolbarId);
        setSupportActionBar(toolbar);
        if (titleRes != -1) {
            setToolbarTitle(titleRes);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(homeAsUp);
        return toolbar;
    }

    public void setToolbarTitle(int titleRes) {
        getSupportActionBar().setTitle(titleRes);
    }

    public void trackScreen(String screenName) {
        App.logEvent("Screen_View", "Screen", screenName);
    }

    public void logEvent(String event, String category, String label) {
        App.logEvent(event, category, label);
    }

    public void logException(Throwable throwable) {
        App.logException(throwable);
    }

    public ActivityHost getActivity() {
        return this;
    }

    public Context getContext() {
        return this;
    }

    public void openActivity(Class<?> activityClass) {
        startActivity(new Intent(this, activityClass));
    }

    public void openActivityForResult(Class<?> activityClass, int requestCode) {
        startActivityForResult(new Intent(this, activityClass), requestCode);
    }

    public void showDatePicker(Calendar date, DatePickerDialog.OnDateSetListener listener) {
        new DatePickerDialog(this, date, listener).show();
    }

    public void showMessage(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void showSnackbar(String message, int duration) {
        // Anchored to the window's content root, so it works on any screen without needing a
        // particular view.
        Snackbar.make(findViewById(android.R.id.content), message, duration).show();
    }

    /**
     * Shows an error next to the view that caused it, such as a save button.
     */
    public void showError(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public void handleError(Exception exception) {
        // Logs the full exception but shows the user only a general message.
        logException(exception);
        showMessage(getString(R.string.error_general));
    }
}
