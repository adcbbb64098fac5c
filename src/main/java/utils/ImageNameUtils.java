/*
 * Builds time-stamped file names and decodes image files into bitmaps.
 */
package utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImageNameUtils {

    // For example "Weight_20240131_184500.jpeg".
    public static String createFileName(String prefix, String extension) {
        // Locale.US keeps the digits ASCII; two names made in the same second are equal.
        return prefix.replace(' ', '_') + "_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date()) + "." + extension;
    }

    public static Bitmap decodeBitmap(String path) {
        // decodeFile returns null for a missing or undecodable file.
        return BitmapFactory.decodeFile(path);
    }
}
