/*
 * Builder.start opens the system content picker and returns an ImagePicker that holds the
 * builder's options. The host passes its activity results to onActivityResult. For a picked image,
 * writeCropped decodes it, cuts the largest centred area with the set aspect ratio, and clips it
 * to an oval if asked. It then writes the result to the output Uri. The callback hears onSuccess
 * only after a complete write.
 */
package com.valrimex.library.widgets.pickers.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image from the gallery, crops it to the asked aspect ratio and shape, and writes it to
 * the output Uri. The host forwards its activity results to {@link #onActivityResult}.
 */
public class ImagePicker {

    /**
     * Hosts pass every result through; any other request code is ignored.
     */
    public static final int REQUEST_PICK_IMAGE = 203;

    public interface Callback {
        void onSuccess(Uri uri);

        /** error is null when the user cancelled the pick. */
        void onFailure(Intent data, Exception error);
    }

    /**
     * The application context is kept, not the activity, so the picker does not hold a screen.
     */
    private Context context;
    private Callback callback;
    /**
     * The Builder itself is kept, so changing it after start still changes this picker's crop.
     */
    private final Builder options;

    private ImagePicker(Builder options, Context context) {
        this.options = options;
        this.context = context.getApplicationContext();
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * After release, onActivityResult returns at its first check because the callback is null.
     */
    public void release() {
        callback = null;
        context = null;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_PICK_IMAGE || callback == null) {
            return;
        }
        // A cancel or empty result reports a null error.
        if (resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            callback.onFailure(data, null);
            return;
        }
        try {
            writeCropped(data.getData());
        } catch (Exception error) {
            callback.onFailure(data, error);
            return;
        }
        callback.onSuccess(options.outputUri);
    }

    private void writeCropped(Uri source) throws IOException {
        Bitmap image;
        try (InputStream in = context.getContentResolver().openInputStream(source)) {
            // The whole image is decoded at full size, with no downsampling.
            image = BitmapFactory.decodeStream(in);
        }
        // decodeStream returns null for data it cannot decode.
        if (image == null) {
            throw new IOException("Not an image: " + source);
        }
        // Largest centred area with the asked ratio.
        int width = image.getWidth();
        int height = image.getHeight();
        // The products are compared as long, so they cannot overflow. For a 4000x3000 image at
        // 1:1, 4000 > 3000 gives width 3000, left 500 and top 0. For 3000x4000 at 16:9 the else
        // branch gives height 1687 (integer division) and top 1156.
        if ((long) width * options.aspectY > (long) height * options.aspectX) {
            width = height * options.aspectX / options.aspectY;
        } else {
            height = width * options.aspectY / options.aspectX;
        }
        int left = (image.getWidth() - width) / 2;
        int top = (image.getHeight() - height) / 2;
        // ARGB_8888 has alpha, so pixels outside an oval stay transparent.
        Bitmap cropped = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cropped);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        Rect target = new Rect(0, 0, width, height);
        boolean oval = options.cropShape == CropImageView.CropShape.OVAL;
        if (oval) {
            canvas.drawOval(new RectF(target), paint);
            // SRC_IN keeps image pixels only where the filled oval was drawn.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        }
        canvas.drawBitmap(image, new Rect(left, top, left + width, top + height), target, paint);
        // try-with-resources closes the stream even when compress throws.
        try (OutputStream out = context.getContentResolver().openOutputStream(options.outputUri)) {
            // JPEG has no transparency, so an oval crop is kept as PNG.
            cropped.compress(oval ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /**
     * CATEGORY_OPENABLE asks for a Uri that openInputStream can read.
     */
    private static Intent pickIntent() {
        return new Intent(Intent.ACTION_GET_CONTENT)
                .setType("image/*")
                .addCategory(Intent.CATEGORY_OPENABLE);
    }

    public static class Builder {
        /**
         * Default crop: a square rectangle.
         */
        private int aspectX = 1;
        private int aspectY = 1;
        private CropImageView.CropShape cropShape = CropImageView.CropShape.RECTANGLE;
        /**
         * Where the crop is written; onSuccess hands back this same Uri.
         */
        private Uri outputUri;

        // The crop is made without a crop screen, so there are no guidelines to show.
        public Builder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public Builder setAspectRatio(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        public Builder setCropShape(CropImageView.CropShape cropShape) {
            this.cropShape = cropShape;
            return this;
        }

        public Builder setOutputUri(Uri outputUri) {
            this.outputUri = outputUri;
            return this;
        }

        public ImagePicker start(Activity activity) {
            // The result goes to the activity's onActivityResult, which must pass it to the
            // returned picker.
            activity.startActivityForResult(pickIntent(), REQUEST_PICK_IMAGE);
            return new ImagePicker(this, activity);
        }

        public ImagePicker start(Fragment fragment) {
            // Launched through the fragment, so the result arrives in the fragment's
            // onActivityResult.
            fragment.startActivityForResult(pickIntent(), REQUEST_PICK_IMAGE);
            return new ImagePicker(this, fragment.requireContext());
        }
    }
}
