/*
 * Checks that BoldSpan puts the default bold typeface on a paint on both the draw and the measure
 * path.
 */
package app.text;

import android.graphics.Typeface;
import android.text.TextPaint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

@RunWith(RobolectricTestRunner.class)
public class BoldSpanTest {

    @Test
    public void textTurnsBoldInTheSpanColourKeepingItalic() {
        TextPaint italic = new TextPaint();
        italic.setTypeface(Typeface.create(Typeface.SERIF, Typeface.ITALIC));
        // The paint starts as serif italic; after the draw update the italic survives only as a
        // -0.25 skew on the bold typeface, in the span's colour, with no fake bold.
        new BoldSpan(0xFF00FF00).updateDrawState(italic);
        assertSame(Typeface.DEFAULT_BOLD, italic.getTypeface());
        assertEquals(0xFF00FF00, italic.getColor());
        assertEquals(-0.25f, italic.getTextSkewX(), 0f);
        assertFalse(italic.isFakeBoldText());

        TextPaint plain = new TextPaint();
        // A plain paint gets no skew, so the skew comes only from an italic style the paint
        // already had.
        new BoldSpan(0xFF00FF00).updateMeasureState(plain);
        assertSame(Typeface.DEFAULT_BOLD, plain.getTypeface());
        assertEquals(0f, plain.getTextSkewX(), 0f);
    }
}
