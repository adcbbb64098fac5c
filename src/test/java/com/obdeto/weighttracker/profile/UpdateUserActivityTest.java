/*
 * Robolectric tests for the profile editing screen. One test changes height, activity level,
 * gender, birth date and picture, then checks that a new dated user record is stored beside the
 * earlier one and that the cropped picture lands in the cache. The other checks that a birth date
 * picked before a recreation is still saved and that the age field matches it.
 */
package com.obdeto.weighttracker.profile;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.weight.AddWeightActivityTest;
import com.valrimex.library.widgets.basic.DroidSpinner;
import com.valrimex.library.widgets.pickers.date.DatePickerDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import app.data.ProfileDao;
import app.data.UserDetailsDao;
import app.model.UserDetails;
import utils.DateHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpdateUserActivityTest {

    @Test
    public void savesChangedBirthDateGenderHeightActivityLevelAndPicture() throws Exception {
        // Both tests start from the profile stored by this helper from AddWeightActivityTest.
        AddWeightActivityTest.storeProfile(false);
        UpdateUserActivity activity = Robolectric.buildActivity(UpdateUserActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.height)).setText("180");
        ((DroidSpinner) activity.findViewById(R.id.activity_level)).setSelectedIndex(3);
        ((DroidSpinner) activity.findViewById(R.id.gender)).setSelectedIndex(0);
        activity.findViewById(R.id.date_of_birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, so 4 is May; the assertions check only year and day.
        picker.updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // the picture comes from the gallery and is cropped into the cache
        activity.findViewById(R.id.select_profile_picture).performClick();
        // The gallery request is taken from the intent started for a result, so the reply can be
        // matched to it.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        File picked = new File(activity.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A real 20×10 PNG is written, so the crop step has image data to decode.
            Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The picked file is returned as a file URI in the result's data, just as a gallery reply
        // would carry it.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        activity.findViewById(R.id.submit_record).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        UserDetails saved = UserDetailsDao.getLatestBefore(System.currentTimeMillis() + 1000);
        assertEquals(180, saved.getHeight(), 0.01);
        assertEquals(3, saved.getActivityLevel());
        assertEquals(0, saved.getGender());
        Calendar savedBirth = Calendar.getInstance();
        savedBirth.setTimeInMillis(saved.getDateOfBirth());
        assertEquals(1990, savedBirth.get(Calendar.YEAR));
        assertEquals(20, savedBirth.get(Calendar.DAY_OF_MONTH));
        // the new dated record keeps the earlier one as history
        assertEquals(2, UserDetailsDao.getAll().size());
        assertEquals(new File(activity.getCacheDir(), "ProfilePic.jpeg").getPath(), ProfileDao.getProfile().getPicturePath());
        // A non-empty file at the stored path shows the cropped picture was actually written to
        // ProfilePic.jpeg.
        assertTrue(new File(ProfileDao.getProfile().getPicturePath()).length() > 0);
    }

    @Test
    public void aPickedBirthDateOutlivesARotation() {
        AddWeightActivityTest.storeProfile(false);
        ActivityController<UpdateUserActivity> controller = Robolectric.buildActivity(UpdateUserActivity.class).setup();
        controller.get().findViewById(R.id.date_of_birth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(1990, 4, 20);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The date is picked on the first instance and submitted from the recreated one, so it has
        // to survive recreation.
        controller.recreate();
        controller.get().findViewById(R.id.submit_record).performClick();

        long birth = UserDetailsDao.getLatestBefore(System.currentTimeMillis()).getDateOfBirth();
        Calendar savedBirth = Calendar.getInstance();
        savedBirth.setTimeInMillis(birth);
        assertEquals(1990, savedBirth.get(Calendar.YEAR));
        // The age field is compared with DateHelper.getAge of the saved birth date, so the shown
        // age and the stored date agree.
        assertEquals(String.valueOf(DateHelper.getAge(birth)), ((EditText) controller.get().findViewById(R.id.age)).getText().toString());
    }
}
