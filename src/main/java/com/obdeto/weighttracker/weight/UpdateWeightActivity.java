package com.obdeto.weighttracker.weight;

import app.data.WeightTrackerDao;
import app.model.UserSettings;

import android.net.Uri;
import android.view.View;

import utils.LanguageNameHelper;

import com.obdeto.weighttracker.R;

import java.io.File;

/**
 * The add screen showing the entry that History hands over under "droid_intent_item" (request
 * 6942). Saving rewrites that entry in place and returns RESULT_OK.
 */
public class UpdateWeightActivity extends AddWeightActivity {

	UserSettings entry;

	@Override
	public void loadData() {
		entry = getIntent().getParcelableExtra("droid_intent_item");
		setToolbarTitle(R.string.title_update_weight);
		dateTimeView.setDateTime(entry.getDateTime());
		// Tags and photo restored in onCreate take precedence over the entry's.
		if (tags == null)
			tags = entry.tags;
		if (photoUri == null && entry.getPhotoPath() != null)
			photoUri = Uri.fromFile(new File(entry.getPhotoPath()));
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
		userSettings.setId(entry.getId());
		userSettings.setPhotoUrl(entry.getPhotoUrl());
		WeightTrackerDao.update(userSettings);
		setResult(RESULT_OK);
		finish();
	}

	/**
	 * Discarding keeps the photo the entry already had.
	 */
	@Override
	protected void deletePhoto() {
		if (entry.getPhotoPath() == null)
			super.deletePhoto();
	}
}
