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

import core.BaseScreenFragment;
import dialog.ContentDialog;
import util.ImageNameUtils;

import java.io.File;
import java.util.List;

/**
 * Dialog content that shows one weight photo and lets the user replace it with a picked image
 * cropped to 3:4.
 */
public class WeightPhotoFragment extends BaseScreenFragment implements ContentDialog.Content, View.OnClickListener {
    ImageView photoView;
    ContentDialog.Controller photoCallback;
    private Uri photoUri;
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
    public boolean onPrimaryAction(ContentDialog.Controller photoCallback) {
        return false;
    }

    @Override
    public void attachController(ContentDialog.Controller photoCallback) {
        this.photoCallback = photoCallback;
    }

    @Override
    public boolean onSecondaryAction(ContentDialog.Controller photoCallback) {
        return false;
    }

    @Override
    public void loadData() {
        // photoUri is set only from the arguments in V0 or by a granted pick. Without one, the
        // dialog is dismissed.
        if (photoUri == null && photoCallback != null) {
            photoCallback.dismiss();
        }

        // The option takes the current time, so it differs on every load even when photoUri is
        // unchanged.
        f2.f_2 glideOptions = new f2.f_2().Y(new i2.b_2(System.currentTimeMillis()));
        com.bumptech.glide.Glide.with(this).load(photoUri).apply(glideOptions).into(photoView);
    }

    @Override
    public void V0(Bundle savedInstanceState) {
        super.V0(savedInstanceState);
        setScreenName("Weight Photo");
        if (U() != null) {
            // Arguments are read once here. A missing "droid_intent_item" leaves photoUri null
            // until a pick creates one.
            photoUri = U().getParcelable("droid_intent_item");
        }
    }


    @Override
    public void Q0(int requestCode, int resultCode, Intent data) {
        super.Q0(requestCode, resultCode, data);
        // Results reach the cropper only while it is held. It is dropped after a successful crop,
        // so later results go nowhere.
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
                        showMessage(x0(R.string.error_permission_denied));
                    }

                    @Override
                    public void onGranted(List<String> grantedPermissions) {

                        // Photos live under MyPhotos in the app's files directory, created on
                        // first use.
                        String imagePath = getHostContext().getFilesDir().toString() + "/MyPhotos/";
                        File imageDir = new File(imagePath);
                        if (!imageDir.exists()) {
                            imageDir.mkdirs();
                        }

                        // An existing photoUri is reused, so a new crop writes over the current
                        // photo file. A fresh name is made only when none exists.
                        if (photoUri == null) {
                            File imageFile = new File(imageDir, ImageNameUtils.createFileName(x0(R.string.app_name), "jpeg"));
                            photoUri = Uri.fromFile(imageFile);
                        }

                        // Kept in a field because Q0 forwards activity results to it. The crop is
                        // a 3:4 rectangle written to photoUri.
                        cropper = new ImagePicker
                                .Builder()
                                .aspectRatio(3, 4)
                                .cropShape(CropImageView.b_2.RECTANGLE)
                                .outputUri(photoUri)
                                .start(WeightPhotoFragment.this);

                        cropper.setCallback(new ImagePicker.Callback() {
                            @Override
                            public void onSuccess(Uri result) {

                                f2.f_2 glideOptions = new f2.f_2().Y(new i2.b_2(System.currentTimeMillis()));
                                // Loads photoUri, not result, because outputUri above points the
                                // crop at photoUri.
                                com.bumptech.glide.Glide.with(WeightPhotoFragment.this).load(photoUri).apply(glideOptions).into(photoView);
                                cropper.release();
                                // Cleared so Q0 stops forwarding results until the next pick.
                                cropper = null;
                            }

                            @Override
                            public void onFailure(Intent intent, Exception result) {
                                // A failure with no exception shows nothing and logs nothing.
                                if (result != null) {
                                    logException(result);
                                    showSnackbar(findView(R.id.droid_root_container), x0(R.string.error_general));
                                }

                            }
                        });
                    }
                })
                .check();
    }
}
