/*
 * Reuses the add-weight form for editing: loadData fills the form from the parceled entry and
 * saveEntry writes over the same row. The entry is read first in loadData because saving, deleting
 * and deletePhoto all need it to be set.
 */
package com.obdeto.weighttracker.weight;

import app.callback.DialogClickListener;
import app.data.UserDetailsDao;
import app.data.WeightTrackerDao;
import app.model.UserDetails;
import app.model.UserSettings;

import android.app.Dialog;
import android.net.Uri;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import dialogs.DialogUtils;
import utils.LanguageNameHelper;

import com.obdeto.weighttracker.R;

import java.io.File;

/**
 * The add screen showing the entry that History hands over under "droid_intent_item" (request
 * 6942). Saving rewrites that entry in place, and the delete menu removes it; both return RESULT_OK.
 */
public class UpdateWeightActivity extends AddWeightActivity {

	UserSettings entry;

	@Override
	public void loadData() {
		// The extra is required; without it entry is null and the getDateTime call two lines below
		// fails.
		entry = getIntent().getParcelableExtra("droid_intent_item");
		setToolbarTitle(R.string.title_update_weight);
		dateTimeView.setDateTime(entry.getDateTime());
		// Tags and photo restored in onCreate take precedence over the entry's.
		if (tags == null)
			tags = entry.tags;
		if (photoUri == null && entry.getPhotoPath() != null)
			photoUri = Uri.fromFile(new File(entry.getPhotoPath()));
		// The inputs below are set after the parent's loading, so they end up holding the entry's
		// values.
		super.loadData();
		LanguageNameHelper.setFloat(newWeightInput, entry.getWeight());
		LanguageNameHelper.setFloat(previousWeightInput, entry.getPreviousWeight());
		// -1: the entry had no earlier one.
		if (entry.getPreviousWeight() == -1) {
			previousWeightInput.setVisibility(View.GONE);
			previousWeightUnitSpinner.setVisibility(View.GONE);
		}
		scaleView.setInitialValue(entry.getWeight());
		notesInput.setText(entry.getNotes());
		updateSummary();
	}

	@Override
	protected void saveEntry(UserSettings userSettings) {
		// Copying the id makes the update replace the entry's own row, and the photo URL is
		// carried over from the stored entry.
		userSettings.setId(entry.getId());
		userSettings.setPhotoUrl(entry.getPhotoUrl());
		WeightTrackerDao.update(userSettings);
		// Details are looked up by the entry's original time, not the edited one, so a changed
		// date still finds the record made at the old time; when there is none, only the weight
		// row is updated.
		UserDetails details = UserDetailsDao.getByDateTime(entry.getDateTime());
		if (details != null) {
			details.setWeight(userSettings.getWeight());
			details.setWeightUnit(userSettings.getWeightUnit());
			UserDetailsDao.updateWeight(details);
		}
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_delete, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.action_delete) {
			DialogUtils.showDeleteDialog(this, new DialogClickListener() {
				@Override
				public boolean onPositiveClick(Dialog dialog, View view) {
					// Removes the row by id and returns RESULT_OK, the same result as a save.
					WeightTrackerDao.delete(entry.getId());
					logEvent("Delete_Item", "Weight", "");
					setResult(RESULT_OK);
					finish();
					return false;
				}

				@Override
				public boolean onNegativeClick(Dialog dialog, View view) {
					return false;
				}
			});
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Discarding keeps the photo the entry already had.
	 */
	@Override
	protected void deletePhoto() {
		// Only an entry without a stored photo path lets the parent discard the photo.
		if (entry.getPhotoPath() == null)
			super.deletePhoto();
	}
}
