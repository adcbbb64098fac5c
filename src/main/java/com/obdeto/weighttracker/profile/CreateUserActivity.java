/*
 * Runs a three-page onboarding pager that collects a display name, gender and date of birth, then
 * weight, then height, and stores them as the user's first profile. initViews builds the pages and
 * keeps their widgets in fields, setupListeners wires the buttons and page changes, and onClick
 * routes every tap, ending in createUser once the last page is reached. createUser checks the
 * inputs, and validateInputs moves the pager back to the page holding the first bad value. After
 * the checks pass, createUser clears and refills the profile, details and weight stores and hands
 * over to the splash screen. A bottom-sheet login dialog offers sign-in instead, after which a
 * sync task either restores data and leaves for the splash screen or drops back to the form.
 */
package com.obdeto.weighttracker.profile;

import app.data.ProfileDao;
import app.data.WeightTrackerDao;
import app.data.UserDetailsDao;
import app.activity.SignInActivity;
import app.metrics.BodyMetrics;
import app.metrics.UnitConverter;
import app.metrics.ValidationRules;
import app.sync.UserDataSyncTask;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.valrimex.library.widgets.basic.DroidEditText;
import com.valrimex.library.widgets.basic.DroidIconSwitch;
import com.valrimex.library.widgets.basic.DroidNoKeyboardEditText;
import com.valrimex.library.widgets.basic.DroidTextSwitch;
import com.valrimex.library.widgets.basic.DroidTextView;
import com.valrimex.library.widgets.others.DroidPagerIndicator;
import com.valrimex.library.widgets.pickers.date.DatePickerDialog;
import com.valrimex.library.widgets.progress.indeterminate.DroidSquareProgressView;
import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.misc.PrivacyPolicyActivity;
import com.obdeto.weighttracker.splash.SplashScreenActivity;
import com.obdeto.weighttracker.widgets.ScaleView;
import com.obdeto.weighttracker.widgets.ValueUnitView;
import com.obdeto.weighttracker.widgets.VerticalScaleView;
import com.obdeto.weighttracker.widgets.ViewPager;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import prefs.PreferenceHelper;

import app.model.Profile;
import app.model.UserDetails;
import app.model.UserSettings;

import app.task.AsyncTaskRunner;

import utils.DateFormatHelper;
import utils.DateHelper;
import utils.InputValidator;
import utils.LanguageNameHelper;

import java.util.Calendar;

public class CreateUserActivity extends SignInActivity implements View.OnClickListener {

	/**
	 * Page widgets below are assigned only when the pager instantiates their page, so any of them
	 * can be null until that page has been built.
	 */
	ViewPager pager;
	DroidEditText displayNameInput;
	DroidNoKeyboardEditText dateOfBirthInput;
	DroidIconSwitch genderSwitch;
	ScaleView weightScale;
	VerticalScaleView heightScale;
	ValueUnitView weightView;
	ValueUnitView heightView;
	DroidTextSwitch weightUnitSwitch;
	DroidTextSwitch heightUnitSwitch;
	ImageView heightGenderImage;
	DroidTextView heightFeetText;
	DroidTextView weightErrorText;
	DroidTextView heightErrorText;
	View prevButton;
	View nextButton;
	View createUserButton;
	DroidTextView logInLabel;
	/**
	 * logInButton, progressView and loginDialog are set only by showLogInDialog and stay null
	 * until the login sheet is first opened.
	 */
	View logInButton;
	DroidSquareProgressView progressView;
	Dialog loginDialog;
	/**
	 * Chosen date of birth. It survives recreation through onSaveInstanceState and defaults to
	 * fifteen years before now when the intro page is first built.
	 */
	Calendar selectedDate;

	@SuppressLint("MissingSuperCall")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initialize stands in for super.onCreate, which is why the MissingSuperCall lint check is
		// suppressed.
		super.initialize(savedInstanceState, this, false);
		setContentView(R.layout.layout_create_user);

		trackScreen("Create User");
		// The date is restored before any page exists, so the null check in instantiateItem keeps
		// it instead of resetting it to the default.
		if (savedInstanceState != null && savedInstanceState.containsKey("ss.key.selected_date")) {
			selectedDate = (Calendar) savedInstanceState.getSerializable("ss.key.selected_date");
		}

		try {
			// The three stores are opened here because createUser and the sign-in flow write to
			// them later.
			ProfileDao.initialize();
			WeightTrackerDao.initialize();
			UserDetailsDao.initialize();
		} catch (Exception e) {
		}

	}

	@Override
	public void updateLabels() {

	}

	@Override
	public void initViews() {
		pager = (ViewPager) findViewById(R.id.view_pager);
		prevButton = findViewById(R.id.prev_page);
		nextButton = findViewById(R.id.next_page);
		createUserButton = findViewById(R.id.create_user);
		logInLabel = (DroidTextView) findViewById(R.id.log_in_label);
		logInLabel.setText(getString(R.string.common_signin_button_text) + " / " + getString(R.string.label_sign_up));

		// Three pages: intro (name, gender, date of birth), weight and height
		pager.setAdapter(new PagerAdapter() {

			@Override
			public CharSequence getPageTitle(int position) {
				return "";
			}

			@Override
			public int getCount() {
				return 3;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the inflated page itself as the key object, so an
				// identity comparison is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				LayoutInflater inflater = LayoutInflater.from(getActivity());
				ViewGroup pageContainer;


				// Each branch stores its widgets into the activity fields and wires their
				// listeners. Position 0 is the intro page, 1 is weight, and anything else is
				// height.
				if (position == 0) {
					pageContainer = (ViewGroup) inflater.inflate(R.layout.layout_create_user_intro, container, false);
					displayNameInput = (DroidEditText) pageContainer.findViewById(R.id.displayName);
					genderSwitch = (DroidIconSwitch) pageContainer.findViewById(R.id.gender);
					dateOfBirthInput = (DroidNoKeyboardEditText) pageContainer.findViewById(R.id.dateOfBirth);
					genderSwitch.setOnSelectionChangedListener(new DroidIconSwitch.OnSelectionChangedListener() {
						@Override
						public void onSelectionChanged(DroidIconSwitch.Selection state) {
							// The height page may not exist yet. When it is built it reads
							// genderSwitch itself, so returning here loses nothing.
							if (heightGenderImage == null) {
								return;
							}
							// LEFT maps to the boy image and is stored as gender 0 in createUser.
							if (state == DroidIconSwitch.Selection.LEFT) {
								heightGenderImage.setImageResource(R.drawable.boy_transparent);
							} else {
								heightGenderImage.setImageResource(R.drawable.girl_transparent);
							}
						}
					});
					dateOfBirthInput.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The picker opens on the current selectedDate. Its result replaces
							// both selectedDate and the field text, which createUser checks for
							// emptiness.
							showDatePicker(selectedDate, new DatePickerDialog.OnDateSetListener() {
								@Override
								public void onDateSet(DatePickerDialog datePicker, int year, int month, int day) {
									selectedDate = DateFormatHelper.toCalendar(year, month, day);
									String dob = DateFormatHelper.formatDate(selectedDate);
									dateOfBirthInput.setText(dob);
								}
							});
						}
					});
					// Fifteen years ago clears the age-12 minimum in validateInputs. For example,
					// an age of 15 passes there, while 11 would be rejected.
					if (selectedDate == null) {
						selectedDate = Calendar.getInstance();
						selectedDate.add(Calendar.YEAR, -15);
						String dob = DateFormatHelper.formatDate(selectedDate);
						dateOfBirthInput.setText(dob);
					}
				} else if (position == 1) {
					pageContainer = (ViewGroup) inflater.inflate(R.layout.layout_create_user_weight, container, false);
					weightScale = (ScaleView) pageContainer.findViewById(R.id.weight_scale);
					weightView = (ValueUnitView) pageContainer.findViewById(R.id.weight);
					weightUnitSwitch = (DroidTextSwitch) pageContainer.findViewById(R.id.weight_unit);
					weightErrorText = (DroidTextView) pageContainer.findViewById(R.id.error_weight);
					final String[] units = getResources().getStringArray(R.array.weight_unit);
					weightScale.setListener(new ScaleView.ValueChangeListener() {
						@Override
						public void onValueChanged(float Value) {
							// Each scale movement writes the number into weightView. createUser
							// later reads the weight back from that text, not from the scale.
							LanguageNameHelper.setFloat(weightView.getValueView(), Value);
							weightView.setUnit(units[weightUnitSwitch.getSelectedIndex()]);
						}
					});
					weightUnitSwitch.setOnSwitchListener(new DroidTextSwitch.OnSwitchListener() {
						@Override
						public void onSwitched(boolean state) {
							// Turning the switch on converts the displayed value with kgToPounds,
							// and turning it off uses poundsToKg. The converted number is pushed
							// back into the scale so it keeps its meaning in the new unit.
							if (state) {
								weightScale.setValue(UnitConverter.kgToPounds(LanguageNameHelper.getFloat(weightView.getValueView())), true);
							} else {
								weightScale.setValue(UnitConverter.poundsToKg(LanguageNameHelper.getFloat(weightView.getValueView())), true);
							}
						}
					});
					// Starting scale position; the height page starts at 160 below.
					weightScale.setInitialValue(70);
				} else {
					pageContainer = (ViewGroup) inflater.inflate(R.layout.layout_create_user_height, container, false);
					heightView = (ValueUnitView) pageContainer.findViewById(R.id.height);
					heightFeetText = (DroidTextView) pageContainer.findViewById(R.id.height_feet);
					heightScale = (VerticalScaleView) pageContainer.findViewById(R.id.height_scale);
					heightGenderImage = (ImageView) pageContainer.findViewById(R.id.height_gender);
					heightUnitSwitch = (DroidTextSwitch) pageContainer.findViewById(R.id.height_unit);
					heightErrorText = (DroidTextView) pageContainer.findViewById(R.id.error_height);
					final String[] units = getResources().getStringArray(R.array.height_unit);
					heightScale.setListener(new VerticalScaleView.ValueChangeListener() {
						@Override
						public void onValueChanged(float Value) {
							LanguageNameHelper.setFloat(heightView.getValueView(), Value);
							heightView.setUnit(units[heightUnitSwitch.getSelectedIndex()]);

							// With the right option selected, the scale value is taken as inches
							// already; otherwise it is converted from centimetres first. In both
							// cases it is rounded to whole inches before the feet-and-inches text
							// is formatted.
							if ((heightUnitSwitch.isRightSelected())) {
								heightFeetText.setText(UnitConverter.formatFeetInches(Math.round(Value)));
							} else {
								heightFeetText.setText(UnitConverter.formatFeetInches(Math.round(UnitConverter.cmToInches(Value))));
							}
						}
					});
					// Matches the image to a gender already picked on the intro page, since the
					// gender listener could not reach this image before the page existed.
					if (genderSwitch != null) {
						if (genderSwitch.getSelection() == DroidIconSwitch.Selection.LEFT) {
							heightGenderImage.setImageResource(R.drawable.boy_transparent);
						} else {
							heightGenderImage.setImageResource(R.drawable.girl_transparent);
						}
					}
					heightUnitSwitch.setOnSwitchListener(new DroidTextSwitch.OnSwitchListener() {
						@Override
						public void onSwitched(boolean state) {
							// Same conversion scheme as weight: on uses cmToInches, off uses
							// inchesToCm, and the result is fed back into the scale.
							if (state) {
								heightScale.setValue(UnitConverter.cmToInches(LanguageNameHelper.getFloat(heightView.getValueView())), true);
							} else {
								heightScale.setValue(UnitConverter.inchesToCm(LanguageNameHelper.getFloat(heightView.getValueView())), true);
							}
						}
					});
					heightScale.setInitialValue(160);
				}
				// PagerAdapter requires the page to be added to the container here; destroyItem
				// removes it again.
				container.addView(pageContainer);
				return pageContainer;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

		});
		// With three pages, a limit of two keeps the other pages alive from any position. This
		// keeps the fields read by validateInputs and createUser pointing at live views.
		pager.setOffscreenPageLimit(2);
		((DroidPagerIndicator) findViewById(R.id.indicator)).setViewPager(pager);
		// The pager opens on page 0, so there is nothing to go back to; onPageSelected manages
		// visibility after that.
		prevButton.setVisibility(View.GONE);
	}

	@Override
	public void setupListeners() {
		createUserButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		logInLabel.setOnClickListener(this);
		pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

			@Override
			public void onPageSelected(int position) {
				ImageView continueButton = (ImageView) findViewById(R.id.continue_icon);
				// On the last page the separate next arrow is hidden and the continue icon turns
				// into a done mark, because the main button there submits instead of paging.
				if (position == 2) {
					continueButton.setImageResource(R.drawable.ic_done);
					nextButton.setVisibility(View.GONE);
				} else {
					continueButton.setImageResource(R.drawable.ic_navigation_forward);
					nextButton.setVisibility(View.VISIBLE);
				}

				if (position == 0) {
					prevButton.setVisibility(View.GONE);
				} else {
					prevButton.setVisibility(View.VISIBLE);
				}
			}
		});
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only this request code is handled. On RESULT_OK the activity is replaced by the splash
		// screen, and any other result leaves the form open.
		if (requestCode == 3476) {
			if (resultCode == RESULT_OK) {
				startActivity(new Intent(this, SplashScreenActivity.class));
				finish();
			}
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Saved under the key onCreate reads back. If no page was built yet this is null, and
		// onCreate then restores it as null.
		outState.putSerializable("ss.key.selected_date", selectedDate);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		if (id == R.id.create_user) {
			// On pages 0 and 1 the main button advances; only on the last page does it call
			// createUser.
			if (pager.getCurrentItem() == 0 || pager.getCurrentItem() == 1) {
				pager.setCurrentItem(pager.getCurrentItem() + 1, true);
			} else {
				createUser();
			}

		} else if (id == R.id.next_page) {
			// These rely on onPageSelected hiding the next arrow on the last page and the back
			// arrow on the first, which keeps the target index in range.
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);
		} else if (id == R.id.prev_page) {
			pager.setCurrentItem(pager.getCurrentItem() - 1, true);
		} else if (id == R.id.privacy_policy) {
			// privacy_policy and log_in belong to the login dialog, which registers this activity
			// as their click listener.
			openActivity(PrivacyPolicyActivity.class);
		} else if (id == R.id.log_in_label) {
			showLogInDialog();
		} else if (id == R.id.log_in) {
			// Both fields are created together in showLogInDialog. The dialog is made
			// non-cancellable while signIn runs, and onProfileReady or onAuthError closes it.
			if (loginDialog != null && progressView != null) {
				loginDialog.setCancelable(false);
				logInButton.setVisibility(View.GONE);
				progressView.show();
				signIn();
			}
		}
	}

	private void createUser() {
		// Checks run in page order: name, then the date text, then validateInputs for date range,
		// weight and height. Each failure moves the pager to the page holding the bad field.
		if (!InputValidator.validateRequired(this, displayNameInput)) {
			pager.setCurrentItem(0);
			return;
		}
		if (LanguageNameHelper.isEmpty(dateOfBirthInput.getText().toString())) {
			dateOfBirthInput.setError(getString(R.string.error_enter_the_field));
			pager.setCurrentItem(0);
			return;
		}
		if (!validateInputs()) {
			return;
		}

		// Disabled before any writes, so a second tap cannot repeat the insertion.
		createUserButton.setEnabled(false);

		UserDetails userDetails = new UserDetails();
		userDetails.dateTime = System.currentTimeMillis();
		// LEFT gives 0, anything else 1; the preference below stores the same choice as M or F.
		userDetails.gender = genderSwitch.getSelection() == DroidIconSwitch.Selection.LEFT ? 0 : 1;
		userDetails.dateOfBirth = selectedDate.getTimeInMillis();
		userDetails.age = DateHelper.getAge(selectedDate.getTimeInMillis());
		// Weight and height are read from the labels the scales write into and paired with each
		// switch's unit index. Each number only has meaning together with its unit.
		userDetails.weight = LanguageNameHelper.getFloat(weightView.getValueView());
		userDetails.weightUnit = weightUnitSwitch.getSelectedIndex();
		userDetails.height = LanguageNameHelper.getFloat(heightView.getValueView());
		userDetails.heightUnit = heightUnitSwitch.getSelectedIndex();
		userDetails.activityLevel = 2;

		PreferenceHelper.putString("common_value_3", userDetails.gender == 0 ? "M" : "F");
		PreferenceHelper.putInt("default_weight_unit", weightUnitSwitch.getSelectedIndex());
		PreferenceHelper.putInt("default_height_unit", heightUnitSwitch.getSelectedIndex());

		Profile profile = new Profile();
		profile.name = LanguageNameHelper.getText(displayNameInput);
		try {
			FirebaseUser account = FirebaseAuth.getInstance().getCurrentUser();
			// Without a signed-in account, userId stays unset.
			if (account != null) {
				profile.userId = account.getUid();
			}
		} catch (Exception ignored) {

		}

		UserSettings userSettings = new UserSettings();
		userSettings.setWeight(userDetails.getWeight());
		userSettings.setWeightUnit(userDetails.getWeightUnit());
		userSettings.setPreviousWeight(-1);
		// BMI and body-fat figures are derived from the finished UserDetails, so it must be fully
		// filled in before these calls.
		userSettings.setBmi(BodyMetrics.calculateBmi(userDetails));
		userSettings.setFatMass(BodyMetrics.calculateBodyFatPercent(userDetails));
		userSettings.setNotes(null);
		userSettings.setDateTime(Calendar.getInstance().getTimeInMillis());

		// Every existing row in the three stores is deleted first, so the new profile, details and
		// settings become the only records.
		ProfileDao.deleteAll();
		UserDetailsDao.deleteAll();
		WeightTrackerDao.deleteAll();

		ProfileDao.insertProfile(profile);
		UserDetailsDao.insertUserDetails(userDetails);
		WeightTrackerDao.insert(userSettings);

		startActivity(new Intent(this, SplashScreenActivity.class));
		logEvent("Create_Item", "Profile", "");
		finish();
	}

	private boolean validateInputs() {
		Calendar calendar = Calendar.getInstance();
		long current = calendar.getTimeInMillis();
		long geiven = selectedDate.getTimeInMillis();
		// A date later than now is rejected before age is computed.
		if (geiven > current) {
			dateOfBirthInput.setError(getString(R.string.error_future_date_selected));
			pager.setCurrentItem(0);
			return false;
		}

			int age = DateHelper.getAge(selectedDate.getTimeInMillis());
			// Age 12 is the lowest value accepted. For example, a birth date eleven years ago
			// fails here and sends the user back to page 0.
			if (age < 12) {
				dateOfBirthInput.setError(getString(R.string.error_minimum_age_must_be_12));
				pager.setCurrentItem(0);
				return false;
			}

		// Each error label is hidden before its check, so a corrected value clears a message left
		// from an earlier attempt.
		weightErrorText.setVisibility(View.GONE);
		// The range limits take the unit index, so the same number can pass in one unit and fail
		// in another.
		if (!ValidationRules.isWeightInRange(LanguageNameHelper.getFloat(weightView.getValueView()), weightUnitSwitch.getSelectedIndex())) {
			weightErrorText.setVisibility(View.VISIBLE);
			pager.setCurrentItem(1);
			return false;
		}

		heightErrorText.setVisibility(View.GONE);
		if (!ValidationRules.isHeightInRange(LanguageNameHelper.getFloat(heightView.getValueView()), heightUnitSwitch.getSelectedIndex())) {
			heightErrorText.setVisibility(View.VISIBLE);
			pager.setCurrentItem(2);
			return false;
		}

		return true;
	}

	private void showLogInDialog() {
		// Every call builds a new dialog and new views, replacing the fields set by any earlier
		// call.
		loginDialog = new Dialog(this, R.style.ValriMexTheme_Dialog_Bottom);
		View alertLayout = LayoutInflater.from(this).inflate(R.layout.dialog_login_user, null);
		alertLayout.findViewById(R.id.privacy_policy).setOnClickListener(this);
		logInButton = alertLayout.findViewById(R.id.log_in);
		progressView = (DroidSquareProgressView) alertLayout.findViewById(R.id.progress_view);
		progressView.hide();
		logInButton.setOnClickListener(this);
		loginDialog.setContentView(alertLayout);
		loginDialog.setCancelable(true);
		try {
			// Stretches the sheet to full width and pins it to the bottom. A failure here is only
			// printed, and the dialog still shows.
			loginDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			loginDialog.getWindow().setGravity(Gravity.BOTTOM);
		} catch (Exception e) {
			e.printStackTrace();
		}
		loginDialog.show();
	}

	@Override
	protected void onProfileReady(final FirebaseUser profile, Uri photoUrl) {
		// Runs once sign-in yields an account; the sync task's outcome decides whether this screen
		// is left or kept.
		new UserDataSyncTask(getActivity())
				.setCallback(new AsyncTaskRunner.ResultCallback<Void>() {
					@Override
					public void onError(int errorId) {
						// On sync failure the dialog closes and the user keeps creating a profile.
						// The display name is prefilled from the account when the field is empty,
						// and the login entry is hidden.
						if (progressView != null) {
							progressView.hide();
						}
						if (loginDialog != null) {
							loginDialog.cancel();
						}

						if (LanguageNameHelper.isFieldEmpty(displayNameInput)) {
							displayNameInput.setText(profile.getDisplayName());
						}
						findViewById(R.id.log_in_container).setVisibility(View.INVISIBLE);
					}

					@Override
					public void onResult(Void result) {
						if (progressView != null) {
							progressView.hide();
						}
						if (loginDialog != null) {
							loginDialog.cancel();
						}

						// On success the activity goes straight to the splash screen without
						// running createUser.
						openActivity(SplashScreenActivity.class);
						logEvent("Restore_Item", "Profile", "");
						finish();
					}
				})
				.execute();
	}

	@Override
	protected boolean onAuthError(String message) {
		// Undoes the loading state set by the log_in tap; both fields are null if the dialog was
		// never opened.
		if (progressView != null) {
			progressView.hide();
		}
		if (loginDialog != null) {
			loginDialog.cancel();
		}
		return false;
	}
}
