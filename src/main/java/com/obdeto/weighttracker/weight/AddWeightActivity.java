/*
 * Records one weight entry. The user sets the weight by typing or with the scale view, and picks a
 * unit, date, tags, notes and an optional photo, while a summary of derived figures updates live.
 * initViews binds the views, setupListeners wires the scale, unit spinner, date picker and
 * buttons, and loadData seeds the inputs from the latest stored weight, the preferred unit and the
 * goal for the chosen date. Each weight, unit or date change runs updateSummary, which shares the
 * fields goal, dayEntry and percentChange with the other callbacks. Saving builds an entry from
 * the inputs and shown figures, stores it, then either finishes or shows a goal-achievement dialog
 * that finishes when closed.
 */
package com.obdeto.weighttracker.weight;

import app.data.GoalDao;
import app.data.UserDetailsDao;
import app.data.WeightTrackerDao;
import app.callback.DialogClickListener;
import app.metrics.BodyMetrics;
import app.metrics.UnitConverter;
import app.metrics.ValidationRules;
import app.shared.InstanceHolder;
import app.weight.ui.WeightPhotoFragment;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.tags.Tag;
import dialogs.DialogUtils;
import setup.AppSetup;
import prefs.PreferenceHelper;
import app.model.Goal;
import app.model.UserDetails;
import app.model.UserSettings;
import goaldata.WeightGoal;
import health.HealthAspect;
import utils.DateFormatHelper;
import utils.DimenUtils;
import utils.ImageNameUtils;
import utils.LanguageNameHelper;
import utils.StringPicker;
import utils.ThemeUtils;
import picker.IconIds;
import base.ActivityHost;

import com.valrimex.library.permission.DroidPermissionManager;
import com.valrimex.library.widgets.advanced.DroidValueUnitView;
import com.valrimex.library.widgets.basic.DroidActionButton;
import com.valrimex.library.widgets.basic.DroidButton;
import com.valrimex.library.widgets.basic.DroidEditText;
import com.valrimex.library.widgets.basic.DroidSpinner;
import com.valrimex.library.widgets.basic.DroidTextView;
import com.valrimex.library.widgets.complex.DroidChipLayout;
import com.valrimex.library.widgets.complex.DroidDateTimeView;
import com.valrimex.library.widgets.complex.DroidNestedScrollLayout;
import com.valrimex.library.widgets.pickers.image.CropImageView;
import com.valrimex.library.widgets.pickers.image.ImagePicker;
import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.receiver.ReminderRegisterReceiver;
import com.obdeto.weighttracker.widgets.ScaleView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import nl.dionsegijn.konfetti.KonfettiView;
import nl.dionsegijn.konfetti.models.Shape;
import nl.dionsegijn.konfetti.models.Size;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import display.WindowUtils;
import dialog.FragmentDialog;

public class AddWeightActivity extends ActivityHost implements View.OnClickListener,
		DroidSpinner.OnSpinnerItemSelectedListener {

	ScaleView scaleView;
	DroidEditText newWeightInput, previousWeightInput, notesInput;
	DroidSpinner newWeightUnitSpinner, previousWeightUnitSpinner;
	DroidDateTimeView dateTimeView;
	DroidChipLayout tagChipLayout;
	DroidValueUnitView bmiView, fatMassView, muscleView, idealWeightView,
			percentageChangeView, goalVariationView;
	DroidActionButton actionButton;
	DroidButton photoButton;

	/**
	 * Cached entry from UserDetailsDao for the chosen date, filled lazily by getDayEntry and
	 * replaced when the date changes; updateSummary writes the typed weight and unit into it
	 * before computing metrics.
	 */
	UserDetails dayEntry;
	ArrayList<Tag> tags;
	/**
	 * Weight goal parsed from JSON for the chosen date, or null when none applies; updateSummary
	 * and updateGoalVariation read it.
	 */
	WeightGoal goal;
	/**
	 * Live only between starting a pick and its success callback, so onActivityResult can forward
	 * the result to it.
	 */
	ImagePicker imagePicker;
	Dialog achievementDialog;
	FragmentDialog photoDialog;

	/**
	 * Last goal variation percentage shown, reset to 0 when no goal applies; the save path stores
	 * it with the entry.
	 */
	float percentChange = 0;
	/**
	 * Output file of the photo cropper; null means no photo. It is kept across state saves so the
	 * same file is reused and, on discard, deleted.
	 */
	Uri photoUri = null;

	// True while the first weight unit is selected in the new weight spinner
	private boolean defaultUnitSelected = true;

	/**
	 * Asks for storage read permission, then starts the cropping image picker at a 3:4 rectangle
	 * writing to photoUri.
	 */
	private void pickPhoto() {
		DroidPermissionManager.with(this)
				.permission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
				.listener(new DroidPermissionManager.PermissionListener() {
					@Override
					public void onDenied(List<String> permissions) {
						showMessage(getString(R.string.error_permission_denied));
					}

					@Override
					public void onGranted(List<String> permissions) {
						// Photos go under a MyPhotos folder in app-private storage, created on
						// first use.
						String file_path = getFilesDir().toString() + "/MyPhotos/";
						File folder = new File(file_path);
						if (!folder.exists())
							folder.mkdirs();
						// An existing photoUri is kept, so picking again overwrites the same file
						// instead of leaving an orphaned one.
						if (photoUri == null) {
							photoUri = Uri.fromFile(new File(folder,
									ImageNameUtils.createFileName(
											getString(R.string.app_name),
											"jpeg")));
						}
						imagePicker = new ImagePicker.Builder()
								.setAspectRatio(3, 4)
								.setCropShape(CropImageView.CropShape.RECTANGLE)
								.setOutputUri(photoUri)
								.start(getActivity());
						// The callback is attached after start; the result only arrives later via
						// onActivityResult, which forwards it to this picker.
						imagePicker.setCallback(
								new ImagePicker.Callback() {
									@Override
									public void onSuccess(Uri uri) {
										photoButton.setText(R.string.label_view);
										imagePicker.release();
										imagePicker = null;
										showMessage(getString(
												R.string.info_photo_added));
									}

									@Override
									public void onFailure(Intent resultIntent,
											Exception error) {
										// A failed or cancelled pick drops the URI so the photo
										// button keeps acting as "add"; only a real exception is
										// logged and reported.
										photoUri = null;
										if (error != null) {
											logException(error);
											showMessage(getString(R.string.error_general));
										}
									}
								});
					}
				}).check();
	}

	/**
	 * Recomputes the summary views from the typed weight, the selected unit and the cached day
	 * entry. Metric results are read by position: index 0 goes to BMI, 2 to fat mass, 1 to ideal
	 * weight and 4 to muscle. Any exception, such as a missing day entry, leaves the views as they
	 * were.
	 */
	void updateSummary() {
		try {
			float newWeight = LanguageNameHelper.getFloat(newWeightInput);
			int unitIndex = newWeightUnitSpinner.getSelectedIndex();
			UserDetails userDetails = getDayEntry();
			userDetails.setWeight(newWeight);
			userDetails.setWeightUnit(unitIndex);
			// A null result means metrics could not be computed, so the views stay unchanged.
			ArrayList<HealthAspect> goalResults = BodyMetrics.calculateHealthMetrics(this, userDetails);
			if (goalResults == null) {
				return;
			}
			LanguageNameHelper.setDecimal(bmiView.getValueView(), goalResults.get(0).getValue(),
					true);
			LanguageNameHelper.setDecimal(fatMassView.getValueView(), goalResults.get(2).getValue(),
					true);
			LanguageNameHelper.setFloat(
					percentageChangeView.getValueView(),
					BodyMetrics.calculatePercentDifference(newWeight, LanguageNameHelper.getFloat(previousWeightInput)));

			String[] unitArray = getResources().getStringArray(
					R.array.weight_unit);
			// Index 0 is the unit the code converts into with poundsToKg, so the metric values are
			// shown as given; for index 1 they pass through kgToPounds, e.g. 70 becomes
			// kgToPounds(70).
			if (unitIndex == 0) {
				LanguageNameHelper.setFloat(muscleView.getValueView(), goalResults.get(4).getValue());
				LanguageNameHelper.setFloat(idealWeightView.getValueView(), goalResults.get(1)
						.getValue());
			} else {
				LanguageNameHelper.setFloat(muscleView.getValueView(),
						UnitConverter.kgToPounds(goalResults.get(4).getValue()));
				LanguageNameHelper.setFloat(idealWeightView.getValueView(),
						UnitConverter.kgToPounds(goalResults.get(1).getValue()));
			}
			muscleView.setUnit(unitArray[unitIndex]);
			idealWeightView.setUnit(unitArray[unitIndex]);
			fatMassView.setUnit(getString(R.string.symbol_percent));
			percentageChangeView.setUnit(getString(R.string.symbol_percent));
			if (goal != null) {
				// The goal counts only while the entry date is on or before its target date; later
				// dates show the "goal not set" text and a zero variation.
				if (dateTimeView.getCalendar().getTimeInMillis() <= goal.getTargetDate()) {
					updateGoalVariation();
					return;
				}
				percentChange = 0;
				goalVariationView.setValueResource(R.string.error_goal_not_set);
			} else {
				percentChange = 0;
				goalVariationView.setValueResource(R.string.error_goal_not_set);
			}
			goalVariationView.setUnit("");
		} catch (Exception e) {

		}
	}

	/**
	 * Returns the cached entry, or looks up the latest entry before the chosen date on first use;
	 * may return null if the lookup finds nothing.
	 */
	private UserDetails getDayEntry() {
		if (dayEntry != null)
			return dayEntry;
		return dayEntry = UserDetailsDao.getLatestBefore(
				dateTimeView.getCalendar().getTimeInMillis());
	}

	/**
	 * Returns true only when the saved entry reaches an unachieved goal whose target date is not
	 * before the entry. In that case it marks the goal achieved and opens the achievement dialog,
	 * so the caller must not finish the activity itself.
	 */
	private boolean checkGoalAchieved(UserSettings userSettings) {
		Goal goal = GoalDao.getPreviousGoal(1,
				userSettings.getDateTime(), false);
		if (goal == null) {
			return false;
		} else if (goal.achieved) {
			return false;
		}
		Type type = new TypeToken<WeightGoal>() {
		}.getType();
		WeightGoal g =
				new Gson().fromJson(goal.getItem(), type);
		if (g.getTargetDate() < userSettings.getDateTime()) {
			return false;
		}
		// The stored target is converted into the entry's unit before comparing. A 70 kg target
		// checked against a lb entry becomes kgToPounds(70).
		if (userSettings.getWeightUnit() != g.getWeightUnit()) {
			g.setGoalWeight(userSettings.getWeightUnit() == 0 ?
					UnitConverter.poundsToKg(g.getGoalWeight()) :
					UnitConverter.kgToPounds(g.getGoalWeight()));
			g.setWeightUnit(userSettings.weightUnit);
		}
		boolean isAchieved = false;
		// Goal type 11 is reached at or below the target weight and type 12 at or above it; e.g. a
		// type 11 target of 70 with an entry of 69.5 is achieved.
		if (g.goalType == 11 &&
				g.getGoalWeight() >= userSettings.getWeight()) {
			isAchieved = true;
		}
		if (g.goalType == 12 &&
				g.getGoalWeight() <= userSettings.getWeight()) {
			isAchieved = true;
		}
		if (isAchieved) {
			GoalDao.markAchieved(goal.getId());
			logEvent("Goal_Achieved", "Achievement", "Weight");
			showAchievementDialog();
			return true;
		}
		return false;
	}

	/**
	 * Bottom-anchored, non-cancelable dialog with a random title and summary and a confetti burst;
	 * its close button is the only way out and finishes the activity with RESULT_OK.
	 */
	private void showAchievementDialog() {
		achievementDialog = new Dialog(this,
				R.style.ValriMexTheme_Dialog_Bottom);
		LayoutInflater inflater = LayoutInflater.from(this);
		View dialogView = inflater.inflate(R.layout.dialog_achievement, null);
		achievementDialog.setContentView(dialogView);
		achievementDialog.setCancelable(false);

		KonfettiView confetti = (KonfettiView) dialogView.findViewById(
				R.id.confetti);
		TextView title = (DroidTextView) dialogView.findViewById(
				R.id.achievement_title);
		TextView summary = (DroidTextView) dialogView.findViewById(
				R.id.achievement_summary);

		title.setText(StringPicker.pick(this,
				R.string.tip_you_rock,
				R.string.tip_great,
				R.string.tip_that_was_awesome,
				R.string.tip_wow));

		summary.setText(StringPicker.pick(this,
				R.string.tip_goal_achieved_1,
				R.string.tip_goal_achieved_2,
				R.string.tip_goal_achieved_3));

		int[] colors = new int[]{ThemeUtils.getColor(this,
				R.color.random_1),
				ThemeUtils.getColor(this,
						R.color.random_2),
				ThemeUtils.getColor(this,
						R.color.random_3),
				ThemeUtils.getColor(this,
						R.color.random_4),
				ThemeUtils.getColor(this,
						R.color.random_5)};

		// Particles fly in all directions from a line running 50 px beyond both screen edges and
		// 50 px above the top, in two sizes of 2 dp and 3 dp.
		confetti.build().addColors(colors)
				.setDirection(0.0, 359.0)
				.setSpeed(1f, 3f)
				.setFadeOutEnabled(true)
				.addShapes(Shape.RECT)
				.addSizes(
						new Size(
								DimenUtils.dpToPx(2f, getResources()),
								2f),
						new Size(
								DimenUtils.dpToPx(3f, getResources()),
								4f))
				.setPosition(-50f, getResources().getDisplayMetrics().widthPixels + 50f,
						-50f, -50f).streamFor(50, 0L);

		dialogView.findViewById(R.id.close_dialog).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							// Active particle systems are cleared before dismissing; failures here
							// are ignored so the result is still set and the activity still
							// finishes.
							confetti.getActiveSystems().clear();
							achievementDialog.dismiss();
						} catch (Exception e) {

						}
						setResult(RESULT_OK);
						finish();
					}
				});

		try {
			achievementDialog.getWindow().setLayout(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			achievementDialog.getWindow().setGravity(Gravity.BOTTOM);
		} catch (Exception e) {
			e.printStackTrace();
		}
		achievementDialog.show();
	}

	/**
	 * With a photo it shows the photo fragment in a dialog, passing the URI under the key
	 * WeightPhotoFragment reads; without one it starts picking.
	 */
	private void openPhotoEditor() {
		if (photoUri != null) {
			Bundle bundle = new Bundle();
			bundle.putParcelable("droid_intent_item", photoUri);
			photoDialog = new FragmentDialog.Builder(this)
					.setTitle(R.string.title_edit_photo)
					.setCancelable(false)
					.setContent(WeightPhotoFragment.class, bundle)
					.build();
			photoDialog.show(getSupportFragmentManager(), "WeightPhoto");
		} else {
			pickPhoto();
		}
		// onClick disabled the button before calling here; it is re-enabled after one second
		// whether a dialog opened or not, so quick repeated taps cannot open two dialogs. The null
		// checks cover the activity having gone away in that second.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (photoButton != null && getActivity() != null) {
					photoButton.setEnabled(true);
				}
			}
		}, 1000);
	}

	/**
	 * Opens the tag chooser seeded with the current chips; the chosen list replaces every chip.
	 */
	private void openTagPicker() {
		IconIds.showTagDialog(getActivity(),
				R.id.navigation_weight, tagChipLayout.getChips(),
				new IconIds.OnTagsSelectedListener() {
					@Override
					public void onTagsSelected(ArrayList<Tag> selectedTags) {
						// An empty selection hides the chips with INVISIBLE rather than GONE and
						// shows the placeholder text in their place.
						if (selectedTags.size() > 0) {
							tagChipLayout.setVisibility(View.VISIBLE);
							findViewById(R.id.placeholder_text).setVisibility(
									View.GONE);
						} else {
							tagChipLayout.setVisibility(View.INVISIBLE);
							findViewById(R.id.placeholder_text).setVisibility(
									View.VISIBLE);
						}
						tagChipLayout.clearChips();
						for (Tag t : selectedTags)
							tagChipLayout.addChip(t);
						tagChipLayout.refresh();
					}
				});
	}

	@Override
	public void onSpinnerItemSelected(View view, int position) {
		if (view.getId() == R.id.new_weight_unit) {
			// The scale is synced to the typed value even when the selection is unchanged.
			scaleView.setValue(
                    LanguageNameHelper.getFloat(newWeightInput),
                    false);
			// defaultUnitSelected tracks the current unit, so re-selecting it returns here with no
			// conversion; e.g. with the flag true, picking 0 returns, while picking 1 converts
			// both inputs with kgToPounds and flips the flag to false.
			if ((defaultUnitSelected && position == 0) ||
					(!defaultUnitSelected && position == 1)) {
				return;
			}
			String[] unitArray = getResources().getStringArray(
					R.array.weight_unit);
			previousWeightUnitSpinner.setSelectedIndex(position);

			if (position == 0) {
				LanguageNameHelper.setFloat(newWeightInput,
						UnitConverter.poundsToKg(
								LanguageNameHelper.getFloat(newWeightInput)));
				LanguageNameHelper.setFloat(
                        previousWeightInput,
						UnitConverter.poundsToKg(
                                LanguageNameHelper.getFloat(previousWeightInput)));
			} else {
				LanguageNameHelper.setFloat(
						newWeightInput,
						UnitConverter.kgToPounds(
								LanguageNameHelper.getFloat(newWeightInput)));
				LanguageNameHelper.setFloat(
						previousWeightInput,
						UnitConverter.kgToPounds(
								LanguageNameHelper.getFloat(previousWeightInput)));
			}
			// The scale is set again after conversion so it shows the value in the new unit.
			scaleView.setValue(
                    LanguageNameHelper.getFloat(newWeightInput),
                    false);
			scaleView.setUnit(unitArray[position]);
			updateSummary();
			defaultUnitSelected = !defaultUnitSelected;
		}
	}

	@Override
	public void loadData() {
		int preferred_weight_unit = PreferenceHelper.getInt(
				"default_weight_unit", 0);

		newWeightUnitSpinner.setSelectedIndex(preferred_weight_unit);
		previousWeightUnitSpinner.setSelectedIndex(preferred_weight_unit);
		// Matches the flag to the preferred unit so the spinner callback does not treat the
		// initial selection as a unit change and convert the values.
		defaultUnitSelected = preferred_weight_unit == 0;

		UserSettings latestEntry = WeightTrackerDao.getLatestBefore(
				System.currentTimeMillis());

		// The new weight starts as a copy of the latest stored weight, and the scale starts at
		// that value. With no entry, the previous weight is -1 and hidden, as after a date change.
		if (latestEntry != null) {
			LanguageNameHelper.setFloat(previousWeightInput,
					latestEntry.weight);
			scaleView.setInitialValue(latestEntry.weight);
			newWeightInput.setText(
					LanguageNameHelper.getText(previousWeightInput)
			);
		} else {
			LanguageNameHelper.setFloat(previousWeightInput, -1);
			previousWeightInput.setVisibility(View.GONE);
			previousWeightUnitSpinner.setVisibility(View.GONE);
		}

		// The goal must be parsed before updateSummary, which reads it to decide the goal
		// variation.
		Goal goal = GoalDao.getPreviousGoal(
				1,
                dateTimeView.getCalendar().getTimeInMillis(), false);

		if (goal != null) {
			Type type = new TypeToken<WeightGoal>() {
			}.getType();
			this.goal = new Gson().fromJson(goal.getItem(), type);
		}

		updateSummary();

		// tags is only filled from saved instance state, so a new screen starts with the
		// placeholder.
		if (tags != null && tags.size() > 0) {
			tagChipLayout.clearChips();
			for (Tag t : tags)
				tagChipLayout.addChip(t);
			tagChipLayout.refresh();
			findViewById(R.id.placeholder_text).setVisibility(View.GONE);
			tagChipLayout.setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.placeholder_text).setVisibility(View.VISIBLE);
			tagChipLayout.setVisibility(View.INVISIBLE);

		}
		// photoUri may have been restored from saved state, so the label reflects whether a photo
		// already exists.
		photoButton.setText(photoUri != null ?
				R.string.label_view : R.string.label_add);
	}

	@Override
	public void setupListeners() {
		// The scale reports its current reading, which becomes the new weight text; the page
		// scrolls to the top so the updated summary is in view.
		scaleView.setListener(new ScaleView.ValueChangeListener() {
			@Override
			public void onValueChanged(float difference) {
				((DroidNestedScrollLayout) findViewById(R.id.root_scroll_view))
						.animateScrollTo(0, 0);
				LanguageNameHelper.setFloat(
						newWeightInput,
						difference);
				updateSummary();
			}
		});
		newWeightUnitSpinner.setOnSpinnerItemSelectedListener(this);
		findViewById(R.id.tags_container).setOnClickListener(this);
		actionButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		dateTimeView.setOnChangeListener(new DroidDateTimeView.OnChangeListener() {
			@Override
			public void onChanged() {
				dayEntry = UserDetailsDao.getLatestBefore(
						dateTimeView.getCalendar().getTimeInMillis());
				Goal goal = GoalDao.getPreviousGoal(
						1,
						dateTimeView.getCalendar().getTimeInMillis(), false);
				UserSettings userSettings = WeightTrackerDao.getLatestBefore(
						dateTimeView.getDateTime());

				int visibility;
				if (userSettings != null) {
					// The previous entry is converted into the unit currently selected before it
					// is shown, so both inputs share one unit.
					UnitConverter.applyWeightUnit(userSettings,
							newWeightUnitSpinner.getSelectedIndex());
					LanguageNameHelper.setFloat(previousWeightInput,
							userSettings.weight);
					visibility = View.VISIBLE;
				} else {
					// With no earlier entry the previous weight is set to -1 and hidden.
					LanguageNameHelper.setFloat(previousWeightInput, -1);
					visibility = View.GONE;
				}
				previousWeightInput.setVisibility(visibility);
				previousWeightUnitSpinner.setVisibility(visibility);
				if (goal != null) {
					Type type = new TypeToken<WeightGoal>() {
					}.getType();
					AddWeightActivity.this.goal = new Gson().fromJson(
							goal.getItem(), type);
				} else {
					AddWeightActivity.this.goal = null;
					percentChange = 0;
					goalVariationView.setValueResource(R.string.error_goal_not_set);
					goalVariationView.setUnit("");
				}
				updateSummary();
			}
		});
		bmiView.setOnClickListener(this);
		fatMassView.setOnClickListener(this);
		idealWeightView.setOnClickListener(this);
	}

	/**
	 * Writes how far the typed weight is from the goal, as a percentage, into goalVariationView
	 * and percentChange. The goal weight is first converted into the spinner's unit.
	 */
	public void updateGoalVariation() {
		if (goal == null) {
			return;
		}
		float goalValue = goal.getGoalWeight();
		float inputValue = LanguageNameHelper.getFloat(newWeightInput);
		int inputUnit = newWeightUnitSpinner.getSelectedIndex();
		int goalUnit = goal.getWeightUnit();
		if (newWeightUnitSpinner.getSelectedIndex() == 0) {
			if (goalUnit == 1)
				goalValue = UnitConverter.poundsToKg(goalValue);
			if (inputUnit == 1)
				inputValue = UnitConverter.poundsToKg(inputValue);
		} else {
			if (goalUnit == 0)
				goalValue = UnitConverter.kgToPounds(goalValue);
			if (inputUnit == 0)
				inputValue = UnitConverter.kgToPounds(inputValue);
		}
		// For type 11, above target gives input/goal, otherwise 1; e.g. goal 70, input 77 gives
		// 1.1 and so 10 after the final step. For other types, below target gives goal/input; e.g.
		// goal 80, input 64 gives 1.25 and so 25. A reached goal shows 0.
		if (goal.goalType == 11) {
			percentChange = inputValue > goalValue ?
					(inputValue / goalValue) : 1;
		} else {
			percentChange = inputValue >= goalValue ?
					1 : (goalValue / inputValue);
		}
		percentChange = (percentChange * 100) - 100;
		LanguageNameHelper.setFloat(
				goalVariationView.getValueView(), percentChange);
		goalVariationView.setUnitResource(R.string.symbol_percent);
	}

	@Override
	protected void onActivityResult(int requestCode,
									int resultCode,
									Intent data) {
		super
				.onActivityResult(requestCode, resultCode, data);
		// Forwards picker results so the ImagePicker callback in pickPhoto runs.
		if (imagePicker != null) {
			imagePicker.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an open photo dialog; only a second back press asks about discarding
		// the entry.
		if (photoDialog != null && photoDialog.isAdded()) {
			photoDialog.dismiss();
			photoDialog = null;
			return;
		}
		DialogUtils.showDiscardDialog(this,
				new DialogClickListener() {
					@Override
					public boolean onPositiveClick(Dialog dialog,
												   View view) {
						// Discarding removes the photo file taken for this unsaved entry before
						// leaving.
						deletePhoto();
						AddWeightActivity.super.onBackPressed();
						return false;
					}

					@Override
					public boolean onNegativeClick(Dialog dialog,
												   View view) {
						return false;
					}
				});
	}

	/**
	 * Deletes the file behind photoUri if it exists; any error is ignored so leaving the screen is
	 * not blocked.
	 */
	protected void deletePhoto() {
		try {
			if (photoUri != null && photoUri.getPath() != null) {
				File file = new File(photoUri.getPath());
				if (file.exists()) {
					file.delete();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Stores a new entry; UpdateWeightActivity overrides it to rewrite the entry it shows.
	 */
	protected void saveEntry(UserSettings userDetails) {
		// The generated row id is written back onto the entry before it is passed to the later
		// steps.
		long userId = WeightTrackerDao.insert(userDetails);
		userDetails.setId((int) userId);

		UserDetailsDao.saveUserDetails(
                    userDetails);
		AppSetup.onEntryAdded(this, userDetails);
		logEvent(
				"Add_Item",
				"Weight",
				"");
		ReminderRegisterReceiver.scheduleReminder(this,
                    (AlarmManager) getSystemService(
                            Context.ALARM_SERVICE));
		// When a goal is reached the activity stays open behind the achievement dialog, whose
		// close button finishes it.
		boolean achieved = checkGoalAchieved(userDetails);
		if (!achieved) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.action_button) {
			// Both checks run before anything is built, and a failure returns without disabling
			// the button.
			if (!ValidationRules.isWeightInputValid(
					newWeightInput, newWeightUnitSpinner)) {
				newWeightInput.setError(
						getString(R.string.error_enter_valid_value));
				return;
			}
			if (DateFormatHelper.isFutureDate(
					dateTimeView.getDateTime())) {
				showError(actionButton,
						getString(R.string.error_future_date_selected));
				return;
			}
			// The button stays disabled from here, which prevents a second tap from saving the
			// entry twice.
			actionButton.setEnabled(false);
			String tagString = null;
			// Tags are stored as JSON, or null when there are none.
			if (tagChipLayout.getChips().size() > 0) {
				Type type = new TypeToken<List<Tag>>() {
				}.getType();
				tagString = InstanceHolder.getInstance().toJson(
						tagChipLayout.getChips(),
						type);
			}
			UserSettings userDetails = new UserSettings();
			userDetails.setWeight(
					LanguageNameHelper.getFloat(newWeightInput));
			userDetails.setWeightUnit(newWeightUnitSpinner.getSelectedIndex());
			userDetails.setPreviousWeight(
					LanguageNameHelper.getFloat(previousWeightInput));
			userDetails.setDateTime(dateTimeView.getCalendar().getTimeInMillis());
			// BMI and fat mass are read back from the summary views, and the goal variation from
			// the last updateSummary run, so the saved figures match what was displayed.
			userDetails.setGoalVariation(percentChange);
			userDetails.setBmi(
					LanguageNameHelper.getFloat(bmiView.getValueView()));
			userDetails.setFatMass(
					LanguageNameHelper.getFloat(fatMassView.getValueView()));
			userDetails.setNotes(LanguageNameHelper.getText(notesInput));
			userDetails.setTags(tagString);
			if (photoUri != null) {
				userDetails.setPhotoPath(photoUri.getPath());
			}
			saveEntry(userDetails);
		} else if (id == R.id.add_view_photo) {
			// Disabled until openPhotoEditor's delayed re-enable, one second later.
			photoButton.setEnabled(false);
			openPhotoEditor();
		} else if (id == R.id.tags_container) {
			openTagPicker();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super
				.initialize(savedInstanceState, this);
		setContentView(R.layout.layout_add_update_weight);
		setupToolbar(R.id.app_toolbar,
                R.string.title_add_weight, true);

		trackScreen(
				"Add Weight");
		// Tags and the photo URI come back from the keys written in onSaveInstanceState; loadData
		// uses them for the chips and the photo button label.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(
					"ss.key.tags")) {
				tags = savedInstanceState.getParcelableArrayList("ss.key.tags");
			}
			if (savedInstanceState.containsKey(
					"ss.key.photo_uri")) {
				photoUri = savedInstanceState.getParcelable(
						"ss.key.photo_uri");
			}
		}
	}

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super
				.onPostCreate(savedInstanceState);
		WindowUtils.setLightStatusBar(
                getActivity(), true);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Once the achievement dialog exists the entry is already saved, so the activity finishes
		// with RESULT_OK instead of saving state and being rebuilt.
		if (achievementDialog != null) {
			setResult(RESULT_OK);
			finish();
			return;
		}
		// The current chips are copied into tags so they are saved now.
		tags = tagChipLayout.getChips();
		outState.putParcelableArrayList(
                "ss.key.tags", tags);
		if (photoUri != null) {
			outState.putParcelable(
                    "ss.key.photo_uri", photoUri);
		}
		super
				.onSaveInstanceState(outState);
	}

	@Override
	public void initViews() {
		scaleView = findViewById(R.id.weight_scale);
		String[] unitArray = getResources().getStringArray(R.array.weight_unit);
		// The scale label comes from the weight_unit array at the preferred index, while the
		// spinners list the weight_unit_2 array.
		scaleView.setUnit(unitArray[PreferenceHelper.getInt(
                "default_weight_unit",
                0)]);
		newWeightInput = findViewById(R.id.new_weight);
		previousWeightInput = findViewById(R.id.previous_weight);
		newWeightUnitSpinner = findViewById(R.id.new_weight_unit);
		previousWeightUnitSpinner = findViewById(R.id.previous_weight_unit);
		dateTimeView = findViewById(R.id.date_time);
		bmiView = findViewById(R.id.bmi);
		fatMassView = findViewById(R.id.fat_mass);
		muscleView = findViewById(R.id.muscle);
		idealWeightView = findViewById(R.id.ideal_weight);
		percentageChangeView = findViewById(R.id.percentage_change);
		goalVariationView = findViewById(R.id.variation_from_goal);
		tagChipLayout = findViewById(R.id.chip_view);
		notesInput = findViewById(R.id.notes);
		actionButton = findViewById(R.id.action_button);
		photoButton = findViewById(R.id.add_view_photo);
		ArrayAdapter spinner_adapter = ArrayAdapter.createFromResource(
				this,
				R.array.weight_unit_2,
				R.layout.row_simple_spinner_item);
		// Both spinners share one adapter; the previous-weight spinner is disabled and only
		// follows the new-weight spinner through onSpinnerItemSelected.
		newWeightUnitSpinner.setAdapter(spinner_adapter);
		previousWeightUnitSpinner.setAdapter(spinner_adapter);
		previousWeightUnitSpinner.setEnabled(false);
		tagChipLayout.setVisibility(View.INVISIBLE);
	}
}
