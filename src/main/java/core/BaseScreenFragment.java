/*
 * Base for fragment screens. It inflates the layout from getLayoutId without attaching it, then
 * runs the subclass hooks once the view exists. It also offers helpers for navigation, messages
 * and analytics that go through the host activity and App. The hooks are empty, so subclasses
 * override only the ones they need.
 */
package core;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.material.snackbar.Snackbar;

import base.ActivityHost;
import base.App;

/**
 * Base of the screens shown as fragments. It inflates getLayoutId, and once the view exists calls
 * setupScreen, initializeViews, loadData and setListeners, in that order.
 */
public abstract class BaseScreenFragment extends Fragment {

    public abstract int getLayoutId();

    public void setupScreen(Bundle savedInstanceState) {
    }

    public void initializeViews() {
    }

    public void loadData() {
    }

    public void setListeners() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The order is fixed, so initializeViews can use what setupScreen prepared, and listeners
        // are attached only after loadData has been called.
        setupScreen(savedInstanceState);
        initializeViews();
        loadData();
        setListeners();
    }

    public View findView(int id) {
        // Valid only between onCreateView and onDestroyView; outside that span getView returns
        // null and this call throws.
        return getView().findViewById(id);
    }

    public ActivityHost getHostContext() {
        // The hosting activity must implement ActivityHost or the cast throws ClassCastException;
        // before the fragment is attached this returns null.
        return (ActivityHost) getActivity();
    }

    /**
     * True once the view is gone or the fragment left its activity, so late results skip the views.
     */
    public boolean isScreenDestroyed() {
        return getView() == null || !isAdded();
    }

    public void setScreenName(String screenName) {
        // Needs an attached fragment, because otherwise getHostContext returns null.
        getHostContext().trackScreen(screenName);
    }

    public void logEvent(String event, String category, String label) {
        App.logEvent(event, category, label);
    }

    public void logException(Throwable throwable) {
        App.logException(throwable);
    }

    public void showMessage(String message) {
        // Needs the fragment attached, since the activity is the toast's context.
        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }

    public void showSnackbar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    public void startScreen(Class<?> activityClass) {
        startActivity(new Intent(getActivity(), activityClass));
    }

    public void startScreenForResult(Class<?> activityClass, int requestCode) {
        startActivityForResult(new Intent(getActivity(), activityClass), requestCode);
    }

    /**
     * Opens an existing item for editing (request and launch mode 6942); the item goes in
     * droid_intent_item.
     */
    public void startScreenWithItem(Class<?> activityClass, Parcelable item) {
        Intent intent = new Intent(getActivity(), activityClass);
        intent.putExtra("droid_intent_item", item);
        intent.putExtra("droid_intent_type", 6942);
        // The same number is used as the request code, so onActivityResult can recognise results
        // of this launch by 6942.
        startActivityForResult(intent, 6942);
    }

    /**
     * Replaces this screen in its container with a new instance of the class, so it is built
     * again from the stored data.
     */
    public void refreshScreen(Class<?> screenClass) {
        // Replaces whatever fragment sits in this fragment's container (getId) and passes on the
        // same arguments. The fragment must be added to a FragmentManager, or
        // requireFragmentManager throws.
        requireFragmentManager().beginTransaction()
                .replace(getId(), Fragment.instantiate(requireContext(), screenClass.getName(), getArguments()))
                .commit();
    }
}
