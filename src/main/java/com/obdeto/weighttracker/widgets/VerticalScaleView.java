/*
 * Draws a vertically scrolling ruler of tenth-of-a-unit ticks with a fixed horizontal marker a
 * third of the way down, and reports the value at the marker to a listener. setValue turns value
 * into a pixel offset at the next onDraw, setInitialValue at the next onSizeChanged, and vertical
 * drags change the offset directly. valueOffset is static and shared, but the spacing and height
 * fields belong to each instance. readAttributes has to run before initPaints, which reads what it
 * stores.
 */
package com.obdeto.weighttracker.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.CornerPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.obdeto.weighttracker.R;

import utils.ThemeUtils;

public class VerticalScaleView extends View {

    /**
     * Subtracted from each reported value; static, so shared by every VerticalScaleView.
     */
    public static float valueOffset = 0f;
    int viewHeight = 480;
    /**
     * Used until onSizeChanged runs: 480 / 67, about 7.16 px per tick.
     */
    private float pixelsPerUnit = (float) viewHeight / 67;
    int width;
    float padding = 0;
    float anchorY = 0;
    float touchY = 0;
    private float tickY;
    float lastTouchY = 0f;


    private VerticalScaleView.ValueChangeListener listener;
    /**
     * Pixel y of the startValue tick; tick p sits at scrollOffset + (p - startValue) *
     * pixelsPerUnit.
     */
    private float scrollOffset = 0;
    private Paint backgroundPaint;
    private int smallTickLength;
    private int mediumTickLength;
    private int largeTickLength;
    private int textOffset;
    private Paint indicatorPaint;
    boolean movingUp = false;
    boolean movingDown = false;
    private int markLineWidth;
    private Paint tickPaint;
    private Paint textPaint;
    /**
     * Cleared when a downward drag hits the top limit, which blocks further downward drags until
     * the next ACTION_DOWN; upward drags ignore it.
     */
    private boolean canScroll;
    private float barHeight = 0;
    boolean needsReposition = false;
    /**
     * Holds -1 only until readAttributes sets it to 0.
     */
    float value = -1;
    /**
     * Once setInitialValue clears it, it is never set again, even when no listener was attached at
     * that first call.
     */
    boolean needsNotify = true;
    int height;
    boolean valueChanged = false;
    /**
     * Tick indices, not units: at a tenth of a unit per tick, the default range spans labels 0 to
     * 500.
     */
    int startValue = 0;
    int endValue = 5000;
    int center;
    String unit;

    // Attributes
    int textColor;
    int smallTickColor, mediumTickColor, largeTickColor;
    float smallLineSize, mediumLineSize, largeLineSize, markLineHeight;
    int indicatorColor;


    public interface ValueChangeListener {
        void onValueChanged(float value);
    }


    public VerticalScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            readAttributes(context, attrs);
            initPaints();
        }
    }

    /**
     * The tick stroke is markLineWidth / 2 in integer division, so 5 px gives 2. Label text is
     * stroked at width 0, Android's hairline mode, rather than filled.
     */
    private void initPaints() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barHeight = pixelsPerUnit * 10;

        tickPaint = new Paint();
        tickPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        tickPaint.setStrokeWidth(markLineWidth / 2);
        tickPaint.setAntiAlias(false);

        textPaint = new TextPaint();
        textPaint.setTypeface(ThemeUtils.getPrimaryTypeface(getContext()));
        textPaint.setStyle(Paint.Style.STROKE);
        textPaint.setStrokeWidth(0);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(getResources().getDimension(R.dimen.utils_hint_text_size));
        textPaint.setColor(textColor);


        indicatorPaint = new Paint();
        indicatorPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        indicatorPaint.setColor(indicatorColor);
        indicatorPaint.setStrokeWidth(markLineWidth);
        indicatorPaint.setStrokeJoin(Paint.Join.ROUND);
        indicatorPaint.setStrokeCap(Paint.Cap.ROUND);
        indicatorPaint.setPathEffect(new CornerPathEffect(10));
        indicatorPaint.setAntiAlias(true);

        smallTickLength = (int) (smallLineSize);
        mediumTickLength = (int) (mediumLineSize);
        largeTickLength = (int) (largeLineSize);
        textOffset = (int) (largeLineSize * 2);
    }


    private void readAttributes(Context context, AttributeSet attrs) {
        // Reads the ScaleView styleable, so both scales take the same XML attributes; a missing
        // unit becomes an empty string.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScaleView);
        startValue = array.getInt(R.styleable.ScaleView_scale_minValue, startValue);
        endValue = array.getInt(R.styleable.ScaleView_scale_maxValue, endValue);

        textColor = array.getColor(R.styleable.ScaleView_scale_textColor, ResourcesCompat.getColor(this.getContext().getResources(), R.color.utils_primary_text, this.getContext().getTheme()));
        unit = array.getString(R.styleable.ScaleView_scale_unit);
        if (unit == null) unit = "";

        // value still holds -1 here, so this always sets it to 0.
        if (value == -1)
            value = 0;

        smallLineSize = array.getDimension(R.styleable.ScaleView_scale_smallLineSize, getResources().getDimension(R.dimen.utils_scale_view_small_line_size));
        mediumLineSize = array.getDimension(R.styleable.ScaleView_scale_mediumLineSize, getResources().getDimension(R.dimen.utils_scale_view_medium_line_size));
        largeLineSize = array.getDimension(R.styleable.ScaleView_scale_largeLineSize, getResources().getDimension(R.dimen.utils_scale_view_large_line_size));
        markLineHeight = array.getDimension(R.styleable.ScaleView_scale_markLineHeight, getResources().getDimension(R.dimen.utils_scale_view_mark_line_height));
        markLineWidth = (int) getResources().getDimension(R.dimen.utils_scale_view_mark_line_width);

        smallTickColor = array.getColor(R.styleable.ScaleView_scale_smallColor, ResourcesCompat.getColor(this.getResources(), R.color.utils_icon_color, this.getContext().getTheme()));
        mediumTickColor = array.getColor(R.styleable.ScaleView_scale_mediumColor, ResourcesCompat.getColor(this.getContext().getResources(), R.color.utils_icon_color, this.getContext().getTheme()));
        largeTickColor = array.getColor(R.styleable.ScaleView_scale_largeColor, ResourcesCompat.getColor(this.getContext().getResources(), R.color.utils_icon_color, this.getContext().getTheme()));

        indicatorColor = array.getColor(R.styleable.ScaleView_scale_markColor, ThemeUtils.getAccentColor(getContext()));

        array.recycle();
    }

    /**
     * Only value changes; the offset is rebuilt at the next onDraw through valueChanged, and the
     * listener hears value minus valueOffset only when callback is true.
     */
    public void setValue(float value, boolean callback) {
        this.value = value;
        valueChanged = true;
        invalidate();
        if (callback && listener != null)
            listener.onValueChanged(value - valueOffset);
    }

    /**
     * Requests no redraw, and the offset is applied at the next onSizeChanged, so a call after
     * layout leaves the scale in place until the size changes.
     */
    public void setInitialValue(float value) {
        this.value = value;
        needsReposition = true;
        // Only the first initial value is reported
        if (needsNotify) {
            needsNotify = false;
            if (listener != null)
                listener.onValueChanged(value - valueOffset);
        }
    }


    public void setListener(VerticalScaleView.ValueChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDraw(Canvas c) {
        if (isInEditMode()) return;

        // Draw background
        c.drawRect(0, center - (barHeight / 2), height, center + (barHeight / 2), backgroundPaint);

        // Draw ticks and numbers
        if (valueChanged) {
            valueChanged = false;
            // Places tick startValue + 10 * value at the marker: with center 400, 20 px per tick
            // and value 65 this gives 400 - 13000 = -12600, and tick 650 lands at y 400.
            scrollOffset = center - (value * 10 * pixelsPerUnit);
        }

        tickY = scrollOffset;

        int progresses = startValue;
        while (progresses <= endValue) {
            // Stops at the first tick below the bottom edge; ticks above the top are still drawn.
            if (tickY > viewHeight)
                break;

            int tickLength;
            // Every tenth tick is large and labelled, every fifth is medium and the rest are
            // small; the remainder check also holds for negative indices.
            int modValue = progresses % 10;
            if (modValue == 0) {
                tickLength = largeTickLength;
                tickPaint.setColor(largeTickColor);
            } else {
                boolean midInterval = (progresses % 5) == 0;
                if (midInterval) {
                    tickLength = mediumTickLength;
                    tickPaint.setColor(mediumTickColor);
                } else {
                    tickLength = smallTickLength;
                    tickPaint.setColor(smallTickColor);
                }
            }
            c.drawLine(padding, tickY, padding + tickLength, tickY, tickPaint);

            if (modValue == 0) {
                String valueDisplayed = progresses / 10 + " " + unit;
                // The label baseline sits half a text size above its tick and textOffset to the
                // right of padding, so tick 650 reads 65 plus the unit.
                c.drawText(valueDisplayed, padding + textOffset, tickY - (textPaint.getTextSize() / 2), textPaint);
            }

            tickY += pixelsPerUnit;
            progresses++;
        }

        // Draw marker
        c.drawLine(padding, center, padding + markLineHeight, center, indicatorPaint);
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (isInEditMode()) return;

        width = w;
        height = h;
        viewHeight = h;
        // 67 ticks span the height. For example, h 1340 gives 20 px per tick and 200 px per
        // labelled step. Each vertical scale keeps its own spacing.
        pixelsPerUnit = (float) h / 67;
        // Puts the marker a third of the way down, so h 1200 gives y 400.
        center = (h / 3);

        tickY = w - 40;

        // Without a pending reposition the pixel offset is kept while the spacing changes, so the
        // value at the marker shifts on resize.
        if (needsReposition) {
            scrollOffset = center - (value * 10 * pixelsPerUnit);
            needsReposition = false;
        }

        // Both gradient stops use the same color resource, so the band is one flat color.
        this.backgroundPaint.setShader(new LinearGradient(0, 0, width, barHeight, ThemeUtils.getColor(getContext(), R.color.transparent), ThemeUtils.getColor(getContext(), R.color.transparent), Shader.TileMode.MIRROR));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Inverts the offset formula: center 400, offset -12600 and 20 px per tick give 13000 /
        // 200 = 65, minus valueOffset. It reflects the offset before this event's move and is
        // reported on every event, whether or not the view is enabled.
        float scrollOffset = -this.scrollOffset;

        float position = center + scrollOffset;
        float value = (position / (pixelsPerUnit * 10)) - valueOffset;

        if (listener != null) {
            listener.onValueChanged(value);
        }

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                canScroll = true;
                movingUp = false;
                movingDown = false;
                anchorY = event.getY();
                lastTouchY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_MOVE:
                touchY = event.getY();

                if (lastTouchY > touchY) { //finger moving up
                    // On a reversal, anchor and last position jump to the current y, so the
                    // difference below is 0 and this event is dropped.
                    if (movingDown) {
                        anchorY = event.getY();
                        lastTouchY = event.getY();
                    }
                    movingUp = true;
                    movingDown = false;

                    // Moves of 1 px or less return without updating lastTouchY, so small steps add
                    // up. Shifting the ticks up raises the value, with no upper bound here.
                    if (lastTouchY - touchY > 1) {
                        this.scrollOffset += -(lastTouchY - touchY);
                        lastTouchY = touchY;
                    } else
                        return true;
                } else {
                    if (!canScroll)
                        return true;

                    if (movingUp) {
                        anchorY = event.getY();
                        lastTouchY = event.getY();
                    }
                    movingUp = false;
                    movingDown = true;

                    // The threshold is measured from anchorY, where this downward run began, while
                    // the shift applied comes from lastTouchY.
                    if (touchY - anchorY > 1) {
                        this.scrollOffset += (touchY - lastTouchY);
                        lastTouchY = touchY;
                        // Keeps the startValue tick at or above y 0; with center 400 and 20 px per
                        // tick the lowest reachable value is 2.
                        if (this.scrollOffset > 0) {
                            this.scrollOffset = 0;
                            canScroll = false;
                        }
                    } else
                        return true;
                }
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

}
