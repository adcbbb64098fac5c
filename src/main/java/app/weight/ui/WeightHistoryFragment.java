/*
 * Shows the stored weight entries as a timeline list with sticky headers and lets the user add or
 * edit entries. The loader's callback writes into the weights list and the RecyclerView that
 * initializeViews creates, so both must exist before a load finishes. On each result the entries
 * are reversed and given to a new TimelineAdapter, and a tap listener opens the update screen for
 * the tapped entry. When the add or update screen returns RESULT_OK, refreshScreen is called.
 */
package app.weight.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valrimex.library.misc.layout_manager.DroidStickyHeaderLayoutManager;
import com.valrimex.library.widgets.basic.DroidActionButton;
import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.weight.AddWeightActivity;
import com.obdeto.weighttracker.weight.UpdateWeightActivity;

import app.task.AsyncTaskRunner;
import base.ToolbarFragment;
import decoration.SpacingItemDecoration;
import display.WindowUtils;
import loader.WeightLoader;
import app.model.UserSettings;
import recycler.RecyclerTouchListener;
import timeline.TimelineAdapter;
import utils.DimenUtils;

import java.util.ArrayList;
import java.util.Collections;

public class WeightHistoryFragment extends ToolbarFragment implements View.OnClickListener {
    DroidActionButton addButton;
    RecyclerView historyList;
    TimelineAdapter adapter;
    /**
     * Backing list for the adapter. onResult clears and refills this same instance rather than
     * replacing it.
     */
    ArrayList<UserSettings> weights;

    /**
     * Set when a tap launches the update screen and cleared in onActivityResult, so repeated taps
     * can't open several update screens at once.
     */
    boolean editPending = false;

    @Override
    public int getLayoutId() {
        return R.layout.layout_weight_history;
    }

    @Override
    public void loadData() {
        new WeightLoader(getContext()).setCallback(new AsyncTaskRunner.ResultCallback<ArrayList<UserSettings>>() {
            @Override
            public void onProgress(int progress) {

            }

            @Override
            public void onResult(ArrayList<UserSettings> result) {
                // The load finishes asynchronously, so the view work is skipped if the screen has
                // been destroyed in the meantime.
                if (isScreenDestroyed()) return;
                historyList.setVisibility(View.VISIBLE);
                // Reverses the loader's list in place before copying, so the timeline shows the
                // entries in the opposite order to how WeightLoader returns them.
                Collections.reverse(result);
                weights.clear();
                weights.addAll(result);

                // A fresh adapter is built on every result, so section and item positions always
                // index the current weights.
                adapter = new TimelineAdapter(getHostContext(), weights);
                historyList.setAdapter(adapter);
                historyList.addOnItemTouchListener(new RecyclerTouchListener(historyList, new RecyclerTouchListener.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(View view, int groupId, int elementPosition) {
                        // Ignores further taps once an update screen has been started. Only
                        // onActivityResult clears the flag.
                        if (editPending) {
                            return false;
                        }
                        try {
                            // groupId picks a section of the adapter and elementPosition an item
                            // inside it. An index outside either list throws, and the catch below
                            // drops that tap.
                            UserSettings user = ((TimelineAdapter) historyList.getAdapter()).getSections().get(groupId).items.get(elementPosition);
                            startScreenWithItem(UpdateWeightActivity.class, user);
                            // Set only after the launch call returns, so a failed lookup or launch
                            // leaves taps enabled.
                            editPending = true;
                        } catch (Exception e) {
                            // Touches that don't map to an entry are ignored.
                        }
                        return false;
                    }
                }));

            }

        }).execute();
    }

    @Override
    public void setListeners() {
        addButton.setOnClickListener(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cleared for every request code, so returning from any started screen re-enables taps on
        // the list.
        editPending = false;
        // 6941: weight added, 6942: weight updated
        if (requestCode == 6941 || requestCode == 6942) {
            if (resultCode == Activity.RESULT_OK) {
                refreshScreen(WeightHistoryFragment.class);
            }
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.action_button) {
            // Uses the request code that onActivityResult checks, so a successful add refreshes
            // this screen.
            startScreenForResult(AddWeightActivity.class, 6941);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WindowUtils.setLightStatusBar(getHostContext(), true);
    }

    @Override
    public void setupScreen(Bundle savedInstance) {
        setupToolbar(R.id.app_toolbar, R.string.title_history);
        setScreenName("Weight History");
    }

    @Override
    public void initializeViews() {
        addButton = (DroidActionButton) findView(R.id.action_button);
        historyList = (RecyclerView) findView(R.id.list_view);
        // Item spacing uses the layout's recycler margin converted to pixels and -2 dp converted
        // to pixels.
        historyList.addItemDecoration(new SpacingItemDecoration(DimenUtils.getDimensionPixels(R.dimen.utils_layout_recycler_view_margin, getHostContext()), DimenUtils.dpToPx(-2.0F, getResources())));
        historyList.setHasFixedSize(true);
        DroidStickyHeaderLayoutManager manager = new DroidStickyHeaderLayoutManager();
        historyList.setLayoutManager(manager);
        weights = new ArrayList<>();

    }


}
