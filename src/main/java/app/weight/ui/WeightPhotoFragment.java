/*
 * Dialog content that shows one weight photo and lets the user replace it by picking and cropping
 * an image. The photo URI comes from the fragment arguments in onCreate. loadData dismisses the
 * attached FragmentDialog when there is no URI, then loads it into the ImageView with Glide.
 * Tapping the edit control asks for storage read permission and then starts an ImagePicker that
 * writes its crop to that URI, creating a new file under the app's files directory if none was
 * given. Activity results are forwarded to the active picker, and its callback reloads the image
 * and releases the picker.
 */
package app.weight.ui;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.valrimex.library.permission.DroidPermissionManager;
import com.valrimex.library.widgets.pickers.image.CropImageView;
import com.valrimex.library.widgets.pickers.image.ImagePicker;
import com.obdeto.weighttracker.R;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.signature.ObjectKey;

import core.BaseScreenFragment;
import dialog.FragmentDialog;
import utils.ImageNameUtils;

import java.io.File;
import java.util.List;

public class WeightPhotoFragment extends BaseScreenFragment implements FragmentDialog.Content, View.OnClickListener {
    ImageView photoView;
    /**
     * The hosting dialog, stored by attachController. While it is null, loadData has no dialog to
     * dismiss.
     */
    FragmentDialog photoCallback;
    /**
     * Both the image shown and the crop's output target. It is set from the arguments or, on the
     * first granted pick without one, to a new file.
     */
    private Uri photoUri;
    /**
     * Non-null only between starting a pick and that pick's success or failure callback.
     */
    ImagePicker cropper;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_weight_photo;
    }

    @Override
    public void initializeViews() {
        photoView = (ImageView) findView(R.id.weight_photo);
    }

    @Override
    public void setListeners() {
        findView(R.id.edit_photo).setOnClickListener(this);
    }

    @Override
    public void setupScreen(Bundle savedInstance) {
        setScreenName("Weight Photo");
    }

    @Override
    public boolean onPrimaryAction(FragmentDialog photoCallback) {
        return false;
    }

    @Override
    public void attachController(FragmentDialog photoCallback) {
        this.photoCallback = photoCallback;
    }

    @Override
    public boolean onSecondaryAction(FragmentDialog photoCallback) {
        return false;
    }

    @Override
    public void loadData() {
        // photoUri is set only from the arguments in onCreate or by a granted pick. Without one, the
        // dialog is dismissed.
        if (photoUri == null && photoCallback != null) {
            photoCallback.dismiss();
        }

        // A signature taken from the current time gives each load a new cache key. Glide then
        // reads the file again instead of reusing a cached bitmap for the same URI after a crop
        // has overwritten it.
        RequestOptions glideOptions = new RequestOptions().signature(new ObjectKey(System.currentTimeMillis()));
        com.bumptech.glide.Glide.with(this).load(photoUri).apply(glideOptions).into(photoView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreenName("Weight Photo");
        if (getArguments() != null) {
            // Reads the URI stored under the key droid_intent_item. With no arguments, photoUri
            // stays null and loadData dismisses the dialog.
            photoUri = getArguments().getParcelable("droid_intent_item");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded with the original request and result codes. When no pick is active, the result
        // goes no further.
        if (cropper != null) {
            cropper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.edit_photo) {
            pickAndCropPhoto();
        }
    }

    private void pickAndCropPhoto() {
        DroidPermissionManager
                .with(getHostContext())
                .permission(Manifest.permission.READ_EXTERNAL_STORAGE)
                .listener(new DroidPermissionManager.PermissionListener() {
                    @Override
                    public void onDenied(List<String> deniedPermissions) {
                        showMessage(getString(R.string.error_permission_denied));
                    }

                    @Override
                    public void onGranted(List<String> grantedPermissions) {

                        // The folder path is built by string concatenation under the app-private
                        // files directory. It is created only when it does not exist yet.
                        String imagePath = getHostContext().getFilesDir().toString() + "/MyPhotos/";
                        File imageDir = new File(imagePath);
                        if (!imageDir.exists()) {
                            imageDir.mkdirs();
                        }

                        // An existing URI is reused, so the crop overwrites the photo that was
                        // passed in rather than creating a second file.
                        if (photoUri == null) {
                            // The new file's name comes from ImageNameUtils, using the app name
                            // and the jpeg extension.
                            File imageFile = new File(imageDir, ImageNameUtils.createFileName(getString(R.string.app_name), "jpeg"));
                            photoUri = Uri.fromFile(imageFile);
                        }

                        // Kept in a field because onActivityResult forwards results to it. The crop is
                        // a 3:4 rectangle written to photoUri.
                        cropper = new ImagePicker
                                .Builder()
                                .setAspectRatio(3, 4)
                                .setCropShape(CropImageView.CropShape.RECTANGLE)
                                .setOutputUri(photoUri)
                                .start(WeightPhotoFragment.this);

                        cropper.setCallback(new ImagePicker.Callback() {
                            @Override
                            public void onSuccess(Uri result) {

                                RequestOptions glideOptions = new RequestOptions().signature(new ObjectKey(System.currentTimeMillis()));
                                // Loads photoUri rather than result, because the crop was written
                                // to photoUri. The fresh signature stops Glide from showing the
                                // previous image.
                                com.bumptech.glide.Glide.with(WeightPhotoFragment.this).load(photoUri).apply(glideOptions).into(photoView);
                                cropper.release();
                                // Cleared so onActivityResult stops forwarding until the next pick.
                                cropper = null;
                            }

                            @Override
                            public void onFailure(Intent intent, Exception result) {
                                // A failure without an exception shows nothing. Only a real
                                // exception is logged and reported in a snackbar.
                                if (result != null) {
                                    logException(result);
                                    showSnackbar(findView(R.id.droid_root_container), getString(R.string.error_general));
                                }
                                // The picker is released and nulled on either outcome, so the next
                                // tap builds a new one.
                                cropper.release();
                                cropper = null;

                            }
                        });
                    }
                })
                .check();
    }
}
