/*
 * Lets the user edit their stored profile and body record: it loads a Profile and a UserDetails
 * record, shows them in a form, and on submit validates the form and writes it back through
 * ProfileDao and UserDetailsDao. onCreate restores the chosen birth date and both records from the
 * saved Bundle, then initViews binds the widgets and loadData fills in whatever was not restored.
 * onStart attaches the click listeners. A photo pick goes through ImagePicker, whose result
 * arrives via onActivityResult and then onSuccess or onFailure. On submit, a new UserDetails row
 * is inserted only when height, height unit or activity level changed; otherwise only birth date
 * and gender are updated.
 */
package com.obdeto.weighttracker.profile;

import app.data.ProfileDao;
import app.data.UserDetailsDao;

import app.callback.DialogClickListener;

import app.metrics.ValidationRules;

import dialogs.DialogUtils;

import prefs.PreferenceHelper;

import app.model.Profile;
import app.model.UserDetails;

import utils.DateFormatHelper;
import utils.DateHelper;
import utils.ImageNameUtils;
import utils.LanguageNameHelper;
import utils.InputValidator;

import display.WindowUtils;

import base.ActivityHost;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.valrimex.library.widgets.advanced.DroidCollapsingToolbarLayout;
import com.valrimex.library.widgets.basic.DroidActionButton;
import com.valrimex.library.widgets.basic.DroidEditText;
import com.valrimex.library.widgets.basic.DroidNoKeyboardEditText;
import com.valrimex.library.widgets.basic.DroidSpinner;
import com.valrimex.library.widgets.pickers.date.DatePickerDialog;
import com.valrimex.library.widgets.pickers.image.CropImageView;
import com.valrimex.library.widgets.pickers.image.ImagePicker;
import com.obdeto.weighttracker.R;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.io.File;
import java.util.Calendar;

/**
 * The activity is its own click listener and image-picker callback, so one onClick dispatches by
 * view id and picker results come back to onSuccess or onFailure on this instance.
 */
public class UpdateUserActivity extends ActivityHost implements View.OnClickListener, ImagePicker.Callback {

    Toolbar toolbar;
    DroidCollapsingToolbarLayout collapsingToolbar;
    View selectPictureView;
    ImageView profilePicture;
    DroidNoKeyboardEditText dateOfBirthField;
    DroidEditText emailField;
    DroidEditText weightField;
    DroidEditText heightField;
    DroidEditText waistField;
    DroidEditText hipField;
    DroidEditText ageField;
    DroidSpinner weightUnitSpinner;
    DroidSpinner heightUnitSpinner;
    DroidSpinner waistUnitSpinner;
    DroidSpinner hipUnitSpinner;
    DroidSpinner activityLevelSpinner;
    DroidSpinner genderSpinner;
    DroidActionButton submitButton;

    /**
     * These Bundle keys are written in onSaveInstanceState and read back in onCreate, so both
     * places must use the same strings.
     */
    final String profileDetailsKey = "ss.key.profile_details";
    final String userDetailsKey = "ss.key.user_details";
    /**
     * Both records stay null until onCreate restores them or loadData queries the DAOs, and
     * loadData queries only while they are null. A restored copy therefore keeps unsaved edits
     * such as a newly picked picture path.
     */
    Profile profileDetails;
    UserDetails userDetails;
    /**
     * Holds the birth date being edited. It is null only until loadData seeds it from the record,
     * and a date restored in onCreate takes priority.
     */
    Calendar selectedDate = null;
    /**
     * Null until the first picture pick. onActivityResult forwards results only when it is set.
     */
    ImagePicker imagePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.initialize(savedInstanceState, this);
        setContentView(R.layout.layout_update_user);
        toolbar = setupToolbar(R.id.app_toolbar, -1, true);
        trackScreen("Update User");

        // Restoring must happen before loadData, because loadData skips the DAO query for every
        // value already present.
        if (savedInstanceState != null) {
            if(savedInstanceState.containsKey("ss.key.selected_date")) {
                selectedDate = (Calendar) savedInstanceState.getSerializable("ss.key.selected_date");
            }

            if(savedInstanceState.containsKey(profileDetailsKey)) {
                profileDetails = (Profile) savedInstanceState.getParcelable(profileDetailsKey);
            }

            if(savedInstanceState.containsKey(userDetailsKey)) {
                userDetails = (UserDetails) savedInstanceState.getParcelable(userDetailsKey);
            }
        }

        // initViews has to run before loadData, since loadData writes into the views it binds.
        initViews();
        loadData();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        WindowUtils.setLightStatusBar(getActivity(), true);
    }

    @Override
    public void initViews() {
        collapsingToolbar = (DroidCollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        selectPictureView = findViewById(R.id.select_profile_picture);
        profilePicture = (ImageView) findViewById(R.id.profile_picture);
        emailField = (DroidEditText) findViewById(R.id.email_id);
        dateOfBirthField = (DroidNoKeyboardEditText) findViewById(R.id.date_of_birth);
        genderSpinner = (DroidSpinner) findViewById(R.id.gender);
        ageField = (DroidEditText) findViewById(R.id.age);
        weightField = (DroidEditText) findViewById(R.id.weight);
        heightField = (DroidEditText) findViewById(R.id.height);
        waistField = (DroidEditText) findViewById(R.id.waist);
        hipField = (DroidEditText) findViewById(R.id.hip);
        weightUnitSpinner = (DroidSpinner) findViewById(R.id.weight_unit);
        heightUnitSpinner = (DroidSpinner) findViewById(R.id.height_unit);
        waistUnitSpinner = (DroidSpinner) findViewById(R.id.waist_unit);
        hipUnitSpinner = (DroidSpinner) findViewById(R.id.hip_unit);
        activityLevelSpinner = (DroidSpinner) findViewById(R.id.activity_level);
        submitButton = (DroidActionButton) findViewById(R.id.submit_record);

        final ArrayAdapter<CharSequence> weightUnitAdapter = ArrayAdapter.createFromResource(this, R.array.weight_unit_2, R.layout.row_simple_spinner_item);
        final ArrayAdapter<CharSequence> heightUnitAdapter = ArrayAdapter.createFromResource(this, R.array.height_unit_2, R.layout.row_simple_spinner_item);
        final ArrayAdapter<CharSequence> waistHipUnitAdapter = ArrayAdapter.createFromResource(this, R.array.waist_hip_unit_2, R.layout.row_simple_spinner_item);
        final ArrayAdapter<CharSequence> activityAdapter = ArrayAdapter.createFromResource(this, R.array.activity_level, R.layout.row_simple_spinner_item);
        final ArrayAdapter<CharSequence> genderAdapter = ArrayAdapter.createFromResource(this, R.array.gender, R.layout.row_simple_spinner_item);

        genderSpinner.setAdapter(genderAdapter);
        weightUnitSpinner.setAdapter(weightUnitAdapter);
        heightUnitSpinner.setAdapter(heightUnitAdapter);
        // Waist and hip share one adapter, so both spinners offer the same unit list and index.
        waistUnitSpinner.setAdapter(waistHipUnitAdapter);
        hipUnitSpinner.setAdapter(waistHipUnitAdapter);
        activityLevelSpinner.setAdapter(activityAdapter);

        // The email row shows only when the Firebase user has an email, and it is then read-only.
        // When the row is hidden, saveUserDetails passes the email check through its visibility
        // test.
        final FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if(user != null && user.getEmail() != null) {
            emailField.setVisibility(View.VISIBLE);
            emailField.setText(user.getEmail());
            emailField.setEnabled(false);
        } else {
            emailField.setVisibility(View.GONE);
        }

        // Weight, waist, hip and their units cannot be edited here. On submit their loaded values
        // are still read back and copied into any new record.
        weightField.setEnabled(false);
        weightUnitSpinner.setEnabled(false);
        waistField.setEnabled(false);
        waistUnitSpinner.setEnabled(false);
        hipField.setEnabled(false);
        hipUnitSpinner.setEnabled(false);
    }

    @Override
    public void loadData() {
        // The Profile is assumed non-null from here on, since its name and picture path are read
        // right away.
        if(profileDetails == null) {
            profileDetails = ProfileDao.getProfile();
        }

        if(userDetails == null) {
            // Asks for the record relative to the current time. The method dereferences
            // userDetails throughout, so a null result is not handled.
            userDetails = UserDetailsDao.getLatestBefore(System.currentTimeMillis());
        }

        collapsingToolbar.setToolbarTitle(profileDetails.getName());
        // A non-empty picture path is decoded into the image view and hides the placeholder. A
        // null or empty path shows the placeholder instead.
        if(profileDetails.getPicturePath() != null && profileDetails.getPicturePath().length() > 0) {
            profilePicture.setImageBitmap(ImageNameUtils.decodeBitmap(profileDetails.getPicturePath()));
            profilePicture.setVisibility(View.VISIBLE);
            selectPictureView.setVisibility(View.GONE);
        } else {
            profilePicture.setVisibility(View.GONE);
            selectPictureView.setVisibility(View.VISIBLE);
        }

        // selectedDate starts from the record's birth date; a date picked before a rotation, read
        // in onCreate, is kept.
        if (selectedDate == null) {
            selectedDate = Calendar.getInstance();
            selectedDate.setTimeInMillis(userDetails.getDateOfBirth());
        }
        dateOfBirthField.setText(DateFormatHelper.formatDate(selectedDate));

        LanguageNameHelper.setFloat(weightField, userDetails.getWeight());
        LanguageNameHelper.setFloat(heightField, userDetails.getHeight());

        // A waist or hip value of zero or less hides its whole container. For example, a waist of
        // 0 hides waist_container, while 82.5 fills the field and shows it.
        if(userDetails.getWaist() > 0) {
            LanguageNameHelper.setFloat(waistField, userDetails.getWaist());
            findViewById(R.id.waist_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.waist_container).setVisibility(View.GONE);
        }

        if(userDetails.getHip() > 0) {
            LanguageNameHelper.setFloat(hipField, userDetails.getHip());
            findViewById(R.id.hip_container).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.hip_container).setVisibility(View.GONE);
        }

        // Stored ints are used directly as spinner positions, so the order of each resource array
        // must match the stored codes.
        genderSpinner.setSelectedIndex(userDetails.getGender());

        // Age comes from selectedDate, not from the record, so a date picked before a rotation
        // shows its own age.
        int age = DateHelper.getAge(selectedDate.getTimeInMillis());
        LanguageNameHelper.setInt(ageField, age);

        weightUnitSpinner.setSelectedIndex(userDetails.getWeightUnit());
        heightUnitSpinner.setSelectedIndex(userDetails.getHeightUnit());
        hipUnitSpinner.setSelectedIndex(userDetails.getHipUnit());
        waistUnitSpinner.setSelectedIndex(userDetails.getWaistUnit());
        activityLevelSpinner.setSelectedIndex(userDetails.getActivityLevel());
    }

    @Override
    public void setupListeners() {
        // The picture view and its placeholder share one handler, and these listeners are attached
        // again on every onStart.
        selectPictureView.setOnClickListener(this);
        profilePicture.setOnClickListener(this);
        dateOfBirthField.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        if(id == R.id.select_profile_picture || id == R.id.profile_picture) {
            pickProfileImage();

        } else if(id == R.id.date_of_birth) {
            // The picker opens at the current selectedDate. The birth-date text and age are
            // refreshed only when toCalendar returns a Calendar.
            showDatePicker(selectedDate, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                    selectedDate = DateFormatHelper.toCalendar(year, monthOfYear, dayOfMonth);

                    if (selectedDate != null) {
                        String dateOfBirth = DateFormatHelper.formatDate(selectedDate);
                        dateOfBirthField.setText(dateOfBirth);

                        int age = DateHelper.getAge(selectedDate.getTimeInMillis());
                        LanguageNameHelper.setInt(ageField, age);
                    }
                }
            });

        } else if(id == R.id.submit_record) {
            saveUserDetails();
        }
    }

    private void pickProfileImage() {
        // The placeholder is hidden before the picker starts. onActivityResult shows it again if
        // the pick is cancelled and no picture path exists yet.
        selectPictureView.setVisibility(View.GONE);

        // Every pick writes to the same file name in the cache directory, so a new crop overwrites
        // the previous one.
        final File fileInPictureDirectory = new File(getCacheDir(), "ProfilePic.jpeg");
        final Uri fileUri = Uri.fromFile(fileInPictureDirectory);

        // The crop is forced to a 1:1 aspect ratio with an oval shape and written to fileUri.
        imagePicker = new ImagePicker.Builder()
                .setGuidelines(CropImageView.Guidelines.ON)
                .setAspectRatio(1, 1)
                .setCropShape(CropImageView.CropShape.OVAL)
                .setOutputUri(fileUri)
                .start(this);
        imagePicker.setCallback(this);
    }

    @Override
    public void onSuccess(Uri fileUri) {
        if (fileUri != null) {
            selectPictureView.setVisibility(View.GONE);
            profilePicture.setVisibility(View.VISIBLE);

            // The Uri is the same cache file on every pick. A time-based signature makes Glide
            // treat each load as new instead of serving a cached earlier crop.
            final RequestOptions requestOptions = new RequestOptions()
                    .signature(new ObjectKey(System.currentTimeMillis()));

            Glide.with(this).load(fileUri)
                    .apply(requestOptions)
                    .into(profilePicture);

            // The path is kept only in memory until submit, where ProfileDao.updatePicture stores
            // it.
            profileDetails.setPicturePath(fileUri.getPath());

        } else {
            // A null Uri shows an error message and brings the placeholder back.
            showMessage(getString(R.string.error_profile_picture));
            selectPictureView.setVisibility(View.VISIBLE);
            profilePicture.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFailure(Intent intent, Exception exception) {
        // A failure that comes without an exception is ignored.
        if(exception != null) {
            handleError(exception);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // The visibility reset applies only while no picture path is set. A cancelled or empty
        // result then brings back the placeholder that pickProfileImage hid.
        if(LanguageNameHelper.isEmpty(profileDetails.getPicturePath())) {
            if(resultCode != RESULT_OK || resultIntent == null) {
                selectPictureView.setVisibility(View.VISIBLE);
                profilePicture.setVisibility(View.GONE);
            }
        }

        // The result is forwarded even after the visibility reset, so the picker can still deliver
        // onSuccess or onFailure.
        if (imagePicker != null) {
            imagePicker.onActivityResult(requestCode, resultCode, resultIntent);
        }
    }

    private void saveUserDetails() {
        // The email passes if it is empty, valid, or its row is hidden. Any other value falls
        // through to the email error at the end of this method.
        if ((LanguageNameHelper.isFieldEmpty(emailField) || LanguageNameHelper.isValidEmail(LanguageNameHelper.getText(emailField))) || emailField.getVisibility() != View.VISIBLE
                ) {

            if (LanguageNameHelper.isEmpty(dateOfBirthField.getText().toString())) {
                dateOfBirthField.setError(getString(R.string.error_enter_the_field));
                InputValidator.scrollToField(findViewById(R.id.root_scroll_view), dateOfBirthField);

            } else if (InputValidator.validateRequired(this, weightField, heightField)) {
                if (validateInputs()) {
                    // The button is disabled before writing so a second tap cannot save twice
                    // before finish runs.
                    submitButton.setEnabled(false);

                    // Email and picture are written through separate DAO calls. The picture call
                    // is made only for a non-empty path.
                    profileDetails.setEmail(LanguageNameHelper.getText(emailField));
                    ProfileDao.updateEmail(profileDetails);
                    if (profileDetails.getPicturePath() != null && profileDetails.getPicturePath().length() > 0) {
                        ProfileDao.updatePicture(profileDetails);
                    }

                    // Birth date and gender go onto the record on both branches below.
                    userDetails.setDateOfBirth(selectedDate.getTimeInMillis());
                    userDetails.setGender(genderSpinner.getSelectedIndex());
                    // Example: changing height from 170 to 172 inserts a new record stamped with
                    // the current time, carrying every field. Changing only the gender keeps the
                    // existing record and calls updateBirthAndGender.
                    if(hasChanges()) {
                        userDetails.setDateTime(System.currentTimeMillis());
                        userDetails.setWeight(LanguageNameHelper.getFloat(weightField));
                        userDetails.setWeightUnit(weightUnitSpinner.getSelectedIndex());
                        userDetails.setHeight(LanguageNameHelper.getFloat(heightField));
                        userDetails.setHeightUnit(heightUnitSpinner.getSelectedIndex());
                        userDetails.setWaist(LanguageNameHelper.getFloat(waistField));
                        userDetails.setWaistUnit(waistUnitSpinner.getSelectedIndex());
                        userDetails.setHip(LanguageNameHelper.getFloat(hipField));
                        userDetails.setHipUnit(hipUnitSpinner.getSelectedIndex());
                        userDetails.setActivityLevel(activityLevelSpinner.getSelectedIndex());
                        UserDetailsDao.insertUserDetails(userDetails);
                    } else {
                        UserDetailsDao.updateBirthAndGender(userDetails);
                    }

                    // Gender index 0 is stored as "M", and any other index as "F".
                    PreferenceHelper.putString("common_value_3", (userDetails.getGender() == 0 ? "M": "F") );
                    PreferenceHelper.putBoolean("full_user_created", true);

                    // RESULT_OK is set only on this path, after every write.
                    setResult(RESULT_OK);
                    finish();
                }
            }

        } else {
            emailField.setError(getString(R.string.error_invalid_email));
            InputValidator.scrollToField(findViewById(R.id.root_scroll_view), emailField);
        }
    }

    /**
     * Height is compared as an exact float, the parsed field against the stored value. Unit and
     * activity are compared by spinner index, so a unit switch alone counts as a change.
     */
    private boolean hasChanges() {
        return (userDetails.getHeight() != LanguageNameHelper.getFloat(heightField)) ||
                (userDetails.getHeightUnit() != heightUnitSpinner.getSelectedIndex()) ||
                (userDetails.activityLevel != activityLevelSpinner.getSelectedIndex());
    }

    /**
     * The checks run in a fixed order. The first failure marks its field, scrolls to it and
     * returns false, so only one error shows at a time.
     */
    private boolean validateInputs() {
        final Calendar currentDate = Calendar.getInstance();
        // A birth date later than the current time is rejected before the age check runs.
        if (selectedDate.getTimeInMillis() > currentDate.getTimeInMillis()) {
            dateOfBirthField.setError(getString(R.string.error_future_date_selected));
            InputValidator.scrollToField(findViewById(R.id.root_scroll_view), dateOfBirthField);

        } else if (DateHelper.getAge(selectedDate.getTimeInMillis()) < 12) {
            dateOfBirthField.setError(getString(R.string.error_minimum_age_must_be_12));
            InputValidator.scrollToField(findViewById(R.id.root_scroll_view), dateOfBirthField);

        } else if(!ValidationRules.isWeightInputValid(weightField, weightUnitSpinner)) {
            weightField.setError(getString(R.string.error_enter_valid_value));
            InputValidator.scrollToField(findViewById(R.id.root_scroll_view), weightField);

        } else if(!ValidationRules.isHeightInputValid(heightField, heightUnitSpinner)) {
            heightField.setError(getString(R.string.error_enter_valid_value));
            InputValidator.scrollToField(findViewById(R.id.root_scroll_view), heightField);

        } else if(!ValidationRules.isWaistInputValid(waistField, waistUnitSpinner, true)) {
            waistField.setError(getString(R.string.error_enter_valid_value));
            InputValidator.scrollToField(findViewById(R.id.root_scroll_view), waistField);

        } else if(!ValidationRules.isHipInputValid(hipField, hipUnitSpinner, true)) {
            hipField.setError(getString(R.string.error_enter_valid_value));
            InputValidator.scrollToField(findViewById(R.id.root_scroll_view), hipField);

        } else {
            return true;
        }

        return false;
    }

    @Override
    public void onBackPressed() {
        // Back opens a discard dialog. Only the positive button leaves, through the superclass
        // handler, and the negative one keeps the screen open.
        DialogUtils.showDiscardDialog(this, new DialogClickListener() {
            @Override
            public boolean onPositiveClick(Dialog dialog, View view) {
                UpdateUserActivity.super.onBackPressed();
                return false;
            }

            @Override
            public boolean onNegativeClick(Dialog dialog, View view) {
                return false;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Listeners are attached here rather than in onCreate, so they are set again after each
        // stop and start.
        setupListeners();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These three values are exactly what onCreate reads back, so an unsaved date, picture
        // path and record survive recreation.
        outState.putSerializable("ss.key.selected_date", selectedDate);
        outState.putParcelable(profileDetailsKey, profileDetails);
        outState.putParcelable(userDetailsKey, userDetails);
        super.onSaveInstanceState(outState);
    }
}
