/*
 * Follows a photo through the add weight screen: picked from the gallery, shown in the WeightPhoto
 * dialog, then replaced from the dialog. answerGallery answers the pick the screen last started
 * with a small PNG of one colour, and colorOf reads the stored photo back to tell which pick it
 * holds. Native graphics mode lets bitmaps really encode and decode pixels, which both helpers
 * need.
 */
package app.weight.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.widget.ImageView;

import com.obdeto.weighttracker.R;
import com.obdeto.weighttracker.weight.AddWeightActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import dialog.FragmentDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WeightPhotoFragmentTest {

    /** Answers the gallery the screen opened with a 30 x 40 picture of that colour. */
    static void answerGallery(Activity screen, int color) throws Exception {
        // Putting the colour in the name gives each pick its own source file, so the second pick
        // does not overwrite the first.
        File source = new File(screen.getCacheDir(), "source" + color + ".png");
        Bitmap bitmap = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(source)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Takes the intent the screen started for a result, so this must follow the click that
        // opened the gallery, and answers it with the file's URI as data.
        Intent gallery = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    /** The red and blue of the stored photo (a JPEG, so close to the picked colour). */
    static String colorOf(Uri photo) {
        int color = BitmapFactory.decodeFile(photo.getPath()).getPixel(10, 10);
        // A threshold of 200 per channel, not an exact match, absorbs the colour drift; pure red
        // gives "red" and pure blue "blue".
        return (Color.red(color) > 200 ? "red" : "") + (Color.blue(color) > 200 ? "blue" : "");
    }

    @Test
    public void photoDialogShowsTheEntryPhotoAndReplacesIt() throws Exception {
        WeightHistoryFragmentTest.store();
        // Granted before the screen is built, so the gallery pick is not held up asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AddWeightActivity screen = Robolectric.buildActivity(AddWeightActivity.class).setup().get();
        // No photo is stored yet, so this click starts the gallery pick that answerGallery then
        // answers.
        screen.findViewById(R.id.add_view_photo).performClick();
        answerGallery(screen, Color.RED);

        // "View": the photo opens in the dialog.
        screen.findViewById(R.id.add_view_photo).performClick();
        ShadowLooper.idleMainLooper();
        FragmentDialog dialog = (FragmentDialog) screen.getSupportFragmentManager().findFragmentByTag("WeightPhoto");
        WeightPhotoFragment content = (WeightPhotoFragment) dialog.getChildFragmentManager().findFragmentById(R.id.dialog_content);
        // The dialog content gets the stored photo's URI as its argument; the same URI is read
        // after the replacement, so the new photo must be written to that same file.
        Uri photo = content.getArguments().getParcelable("droid_intent_item");
        assertEquals("red", colorOf(photo));
        ImageView image = (ImageView) content.findView(R.id.weight_photo);
        // Glide decodes on its own threads: wait for it, up to a deadline that no machine needs
        for (long end = System.currentTimeMillis() + 30000; image.getDrawable() == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(image.getDrawable());

        content.findView(R.id.edit_photo).performClick();
        answerGallery(screen, Color.BLUE);
        assertEquals("blue", colorOf(photo));
    }
}
