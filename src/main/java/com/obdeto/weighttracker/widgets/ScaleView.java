/*
 * Draws a horizontally scrolling ruler whose ticks each stand for a tenth of a unit, with a fixed
 * marker at the horizontal center, and reports the value under the marker to a listener. A value
 * given to setValue or setInitialValue becomes a pixel scroll offset, at the next onDraw or the
 * next onSizeChanged respectively. Finger drags change that offset directly, and onDraw lays the
 * ticks out from it. Tick spacing and view width are static, so all ScaleViews share whatever the
 * latest onSizeChanged computed. readAttributes must run before initPaints, which reads the sizes
 * and colors it stores.
 */
package com.obdeto.weighttracker.widgets;

import android.annotation.SuppressLint;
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

public class ScaleView extends View {

    /**
     * Subtracted from every value sent to the listener; static, so one setting applies to every
     * ScaleView.
     */
    public static float valueOffset = 0f;
    static int viewWidth = 480;
    /**
     * Static and overwritten by each instance's onSizeChanged; before the first size pass the
     * spacing is 480 / 67, about 7.16 px per tick.
     */
    private static float pixelsPerUnit = (float) viewWidth / 67;
    int width;
    float padding = 0;
    float anchorX = 0;
    float touchX = 0;
    private float tickX;
    float lastTouchX = 0f;
    private ValueChangeListener listener;
    /**
     * Pixel x of the startValue tick; tick p sits at scrollOffset + (p - startValue) *
     * pixelsPerUnit.
     */
    private float scrollOffset = 0;
    private Paint backgroundPaint;
    private int smallTickLength;
    private int mediumTickLength;
    private int largeTickLength;
    private int textOffset;
    private Paint indicatorPaint;
    boolean movingLeft = false;
    boolean movingRight = false;
    private int markLineWidth;
    private Paint tickPaint;
    private Paint textPaint;
    /**
     * Cleared when a rightward drag hits the left limit, which blocks further rightward drags
     * until the next ACTION_DOWN; leftward drags ignore it.
     */
    private boolean canScroll;
    /**
     * Set once in initPaints from the shared spacing at construction time; onSizeChanged does not
     * update it.
     */
    private float barHeight = 0;
    boolean needsReposition = false;
    /**
     * Holds -1 only until readAttributes replaces it with 0.
     */
    float value = -1;
    float currentValue;
    int height;
    boolean valueChanged = false;
    /**
     * Tick indices, not units: at a tenth of a unit per tick, the default 0..5000 spans labels 0
     * to 500.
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


    /**
     * Receives values already reduced by valueOffset, from setValue, setInitialValue and every
     * touch event.
     */
    public interface ValueChangeListener {
        void onValueChanged(float value);
    }


    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (!isInEditMode()) {
            readAttributes(context, attrs);
            initPaints();
        }
    }

    /**
     * The tick stroke is markLineWidth / 1.5, so 6 px gives 4 px, and textOffset places labels two
     * large-tick lengths below padding.
     */
    private void initPaints() {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barHeight = pixelsPerUnit * 10;

        tickPaint = new Paint();
        tickPaint.setStyle(Paint.Style.STROKE);
        tickPaint.setStrokeWidth((float) markLineWidth / 1.5f);
        tickPaint.setAntiAlias(false);

        textPaint = new TextPaint();
        textPaint.setTypeface(ThemeUtils.getPrimaryTypeface(getContext()));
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


    /**
     * Falls back to resource and theme defaults for each missing attribute, and turns a missing
     * unit into an empty string so labels never print null.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ScaleView);
        startValue = array.getInt(R.styleable.ScaleView_scale_minValue, startValue);
        endValue = array.getInt(R.styleable.ScaleView_scale_maxValue, endValue);

        textColor = array.getColor(R.styleable.ScaleView_scale_textColor, ResourcesCompat.getColor(this.getContext().getResources(), R.color.utils_primary_text, this.getContext().getTheme()));
        unit = array.getString(R.styleable.ScaleView_scale_unit);
        if (unit == null) unit = "";

        // value still holds its -1 initializer here, so this always leaves it at 0.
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
     * The pixel conversion waits for the next onDraw through valueChanged. With callback true the
     * listener gets value minus valueOffset at once.
     */
    public void setValue(float value, boolean callback) {
        this.currentValue = this.value = value;
        valueChanged = true;
        invalidate();
        if (callback && listener != null)
            listener.onValueChanged(value - valueOffset);
    }

    /**
     * Requests no redraw, and the offset is only rebuilt at the next onSizeChanged, so a call
     * after layout leaves the scale where it is. The listener is told on every call.
     */
    public void setInitialValue(float value) {
        this.currentValue = this.value = value;
        needsReposition = true;
        if (listener != null)
            listener.onValueChanged(value - valueOffset);
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }


    public void setListener(ValueChangeListener listener) {
        this.listener = listener;
    }


    @Override
    public void onDraw(Canvas c) {
        // Paints exist only outside edit mode, so the layout preview draws nothing.
        if (isInEditMode()) return;

        // Draw background
        c.drawRect(0, center - (barHeight / 2), width, center + (barHeight / 2), backgroundPaint);

        // Draw ticks and numbers
        if (valueChanged) {
            valueChanged = false;
            // Puts tick startValue + 10 * value under the marker: with center 250, 10 px per tick
            // and value 70 this gives -6750, so tick 700, labelled 70, lands at x 250.
            scrollOffset = center - (value * 10 * pixelsPerUnit);
        }

        // Walks from startValue and stops at the first tick past the right edge; ticks left of the
        // screen are still drawn.
        tickX = scrollOffset;
        int progresses = startValue;
        while (progresses <= endValue) {
            if (tickX > viewWidth)
                break;

            int tickLength;
            // Every tenth tick is large and labelled, every fifth is medium and the rest are
            // small; Java's remainder keeps this right for negative indices too.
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
            c.drawLine(tickX, padding, tickX, padding + tickLength, tickPaint);

            if (modValue == 0) {
                // Only multiples of ten reach here, so the division is exact: tick 700 shows 70
                // followed by the unit.
                String valueDisplayed = progresses / 10 + " " + unit;
                c.drawText(valueDisplayed, tickX - (textPaint.getTextSize() / 2), padding + textOffset, textPaint);
            }


            tickX += pixelsPerUnit;
            progresses++;
        }


        // Draw vertical marker
        c.drawLine(center, padding, center, padding + markLineHeight, indicatorPaint);
    }


    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (isInEditMode()) return;

        width = w;
        height = h;
        viewWidth = w;
        // Fifty ticks span the width, so w 500 gives 10 px per tick and 100 px per labelled step;
        // this writes the static shared by all ScaleViews.
        pixelsPerUnit = (float) w / 50;
        center = (w / 2);

        // Without a pending reposition the offset keeps its pixel value while the spacing changes,
        // so the value under the marker shifts on resize.
        if (needsReposition) {
            scrollOffset = center - (value * 10 * pixelsPerUnit);
            needsReposition = false;
        }
        // Both gradient stops use the same color resource, so the band is one flat color.
        this.backgroundPaint.setShader(new LinearGradient(0, 0, width, barHeight, ThemeUtils.getColor(getContext(), R.color.transparent), ThemeUtils.getColor(getContext(), R.color.transparent), Shader.TileMode.MIRROR));
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled view still consumes events but neither reports nor scrolls.
        if (!isEnabled())
            return true;

        // Inverts the onDraw formula, value = (center - scrollOffset) / (10 * pixelsPerUnit): (250
        // + 6750) / 100 = 70, minus valueOffset. It uses the offset before this event's move.
        float scrollOffset = -this.scrollOffset;

        {
            float position = center + scrollOffset;
            currentValue = (position / (pixelsPerUnit * 10)) - valueOffset;

            if (listener != null) {
                listener.onValueChanged(currentValue);
            }
        }


        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                canScroll = true;
                movingLeft = false;
                movingRight = false;
                anchorX = event.getX();
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_UP:
                break;

            case MotionEvent.ACTION_MOVE:
                touchX = event.getX();

                if (lastTouchX > touchX) { //finger moving left
                    // On a reversal, anchor and last position jump to the current x, so the
                    // difference below is 0 and this event is dropped.
                    if (movingRight) {
                        anchorX = event.getX();
                        lastTouchX = event.getX();
                    }
                    movingLeft = true;
                    movingRight = false;

                    // Moves of 1 px or less return without updating lastTouchX, so small steps add
                    // up. Shifting the ticks left raises the value, with no upper limit here.
                    if (lastTouchX - touchX > 1) {
                        this.scrollOffset += -(lastTouchX - touchX);
                        lastTouchX = touchX;
                    } else
                        return true;
                } else {
                    if (!canScroll)
                        return true;

                    if (movingLeft) {
                        anchorX = event.getX();
                        lastTouchX = event.getX();
                    }
                    movingLeft = false;
                    movingRight = true;

                    // The threshold is measured from anchorX, where this rightward run began,
                    // while the shift applied comes from lastTouchX.
                    if (touchX - anchorX > 1) {
                        this.scrollOffset += (touchX - lastTouchX);
                        lastTouchX = touchX;
                        // Keeps the startValue tick at or left of x 0; with center 250 and 10 px
                        // per tick the lowest reachable value is 2.5.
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
