/*
 * Stand-in for MPAndroidChart's Chart (obfuscated t4.b_2), written from the app's callers: the chart
 * view's data, legend, x axis, description, marker and tap highlight; fade-in animation and saving
 * the chart as an image. t4.a_2 draws it.
 */
package t4;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class b_2 extends View {
    protected v4.h_2 data;
    protected x4.c_2 highlight;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final float density;
    u4.c_2 description = new u4.c_2();
    String noDataText = "";
    final u4.e_2 legend = new u4.e_2();
    final u4.i_2 xAxis = new u4.i_2();
    u4.h_2 marker;
    boolean highlightPerTap = true;

    public b_2(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
    }

    /** Animates the chart in: it fades in over the given milliseconds. */
    public void p(int millis) {
        // The library's animate methods raise a drawing phase so the data appears step by step;
        // this stub fades the whole view's alpha instead.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(millis);
        animator.addUpdateListener(a -> setAlpha((float) a.getAnimatedValue()));
        a5.a_2.a(animator);
    }

    public u4.e_2 E() {
        return legend;
    }

    public u4.i_2 I() {
        return xAxis;
    }

    public v4.h_2 d() {
        return data;
    }

    public void R(v4.h_2 data) {
        this.data = data;
        highlight = null;
        invalidate();
    }

    public void S(u4.c_2 description) {
        this.description = description;
    }

    /** Highlight per tap. */
    public void V(boolean enabled) {
        highlightPerTap = enabled;
    }

    /** Log output: the stand-in logs nothing. */
    public void Y(boolean enabled) {
    }

    public void Z(u4.h_2 marker) {
        this.marker = marker;
    }

    public void a0(String text) {
        noDataText = text;
    }

    /** Writes the chart's picture to DCIM/subFolderPath/fileName and hands it to the gallery. */
    public boolean Q(String fileName, String subFolderPath, String fileDescription, Bitmap.CompressFormat format, int quality) {
        // fileDescription is ignored here, whereas the library stores it as the image's MediaStore
        // description.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        draw(canvas);
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), subFolderPath);
        File file = new File(dir, fileName);
        // The result of mkdirs is not checked; the library returns false when the folder cannot be
        // made.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, quality, out);
        } catch (IOException e) {
            return false;
        }
        MediaScannerConnection.scanFile(getContext(), new String[]{file.getPath()}, null, null);
        return true;
    }
}
