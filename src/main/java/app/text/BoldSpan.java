/*
 * A text span that measures and draws text in the default bold typeface and colors it with a fixed
 * color. Measuring changes only the typeface, so the width matches what is drawn, and the color is
 * set only when drawing.
 */
package app.text;

import android.annotation.SuppressLint;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

@SuppressLint("ParcelCreator")
public class BoldSpan extends TypefaceSpan {

    private final Typeface typeface;
    private final int color;

    public BoldSpan(int color) {
        super("BOLD");
        this.typeface = Typeface.DEFAULT_BOLD;
        this.color = color;
    }

    // Fakes the style bits of the current typeface that the new typeface lacks.
    private static void applyTypeface(Paint paint, Typeface newtype) {
        Typeface oldtype = paint.getTypeface();
        int oldStyle = oldtype == null ? 0 : oldtype.getStyle();
        // Keeps the style bits the old typeface has and the new one lacks: an old BOLD_ITALIC (3)
        // with the new BOLD (1) leaves ITALIC (2), so italic is imitated by skewing while bold
        // comes from the typeface itself.
        int fake = oldStyle & ~newtype.getStyle();

        if ((fake & Typeface.BOLD) != 0) {
            paint.setFakeBoldText(true);
        }

        if ((fake & Typeface.ITALIC) != 0) {
            paint.setTextSkewX(-0.25f);
        }
        paint.setTypeface(newtype);
    }

    @Override
    public void updateDrawState(TextPaint drawState) {
        applyTypeface(drawState, typeface);
        drawState.setColor(color);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }
}
