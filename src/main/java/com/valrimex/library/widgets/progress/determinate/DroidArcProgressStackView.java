/*
 * Draws up to three concentric progress rings over a filled circle, with a centered number and an
 * optional unit label beneath it. Attributes and fixed defaults are read at construction.
 * onAttachedToWindow then builds the ring bounds, the paints and the text baselines in that order,
 * because each step reads what the one before it set. setProgress turns each value into a sweep
 * angle and asks a handler, which exists only while the view is attached, to invalidate so onDraw
 * repaints the arcs. The color and background setters only store values, which reach the paints
 * the next time the view is attached.
 */
package com.valrimex.library.widgets.progress.determinate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import utils.ThemeUtils;
import utils.LanguageNameHelper;

import res.R;

public class DroidArcProgressStackView extends View {

    private float valueTextSize;
    private float unitTextSize;

    private int firstColor;
    private int secondColor;
    private int thirdColor;

    /**
     * Overwritten in readAttributes by the textColor attribute or the theme text color;
     * createPaints uses it for both the value text and the unit text.
     */
    private int valueColor = -1;

    private float firstRingWidth;
    private float secondRingWidth;
    private float thirdRingWidth;

    private float valueBaseline;
    private float unitBaseline;

    private float textPadding;

    private Paint firstPaint;
    private Paint secondPaint;
    private Paint thirdPaint;

    private Paint backgroundPaint;

    private Paint valuePaint;
    private Paint unitPaint;

    private RectF firstRect;
    private RectF secondRect;
    private RectF thirdRect;

    private float value;
    private float maxValue;

    /**
     * Start of every arc in degrees, where 0 is three o'clock on an Android canvas; the
     * droid_angle attribute can replace it.
     */
    private float startAngle = 0;
    /**
     * -1 marks the color as unset, and createPaints then substitutes the transparent color
     * resource.
     */
    private int backgroundColorDefault = -1;

    /**
     * Set in updateRects: centerX is half the layout width and radius is centerX less the top
     * padding. onDraw uses centerX for both circle coordinates, so the circle sits at the ring
     * center when the width equals the height.
     */
    private int radius;
    private int centerX;

    /**
     * Arc lengths in degrees, from 0 to 360 for inputs from 0 to maxValue, set only by
     * setProgress.
     */
    private int firstSweep;
    private int secondSweep;
    private int thirdSweep;

    private String unitText;

    /**
     * Non-null only between onAttachedToWindow and onDetachedFromWindow; setProgress uses it to
     * request a redraw.
     */
    private InvalidateHandler handler;

    /**
     * Creates a new instance of {@code DroidArcProgressStackView}
     */
    public DroidArcProgressStackView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    /**
     * Computes the bounds of the three nested rings from the layout size.
     */
    private void updateRects() {

        // Reads the layout params rather than the measured size, so the rings follow the width and
        // height declared for the view.
        centerX = getLayoutParams().width / 2;
        radius = centerX - getPaddingTop();

        // A stroke is centered on its rect, so each rect is inset by half its own ring width plus
        // the full widths of the rings outside it. Example: a 200x200 view with no padding and 10
        // px rings gives first 5..195, second 15..185 and third 25..175, so the rings meet edge to
        // edge.
        firstRect = new RectF(getPaddingLeft() + firstRingWidth / 2,
                getPaddingTop() + firstRingWidth / 2,
                getLayoutParams().width - getPaddingRight() - firstRingWidth / 2,
                getLayoutParams().height - getPaddingBottom() - firstRingWidth / 2
        );

        secondRect = new RectF(getPaddingLeft() + secondRingWidth / 2 + firstRingWidth,
                getPaddingTop() + secondRingWidth / 2 + firstRingWidth,
                getLayoutParams().width - getPaddingRight() - secondRingWidth / 2 - firstRingWidth,
                getLayoutParams().height - getPaddingBottom() - secondRingWidth / 2 - firstRingWidth
        );

        thirdRect = new RectF(getPaddingLeft() + thirdRingWidth / 2 + secondRingWidth + firstRingWidth,
                getPaddingTop() + thirdRingWidth / 2 + secondRingWidth + firstRingWidth,
                getLayoutParams().width - getPaddingRight() - thirdRingWidth / 2 - secondRingWidth - firstRingWidth,
                getLayoutParams().height - getPaddingBottom() - thirdRingWidth / 2 - secondRingWidth - firstRingWidth
        );
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        // The shared styleable supplies the text size, color and unit text, then the progress
        // styleable supplies the start angle; each TypedArray is recycled once it has been read.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ValriMex);
        valueTextSize = ta.getDimension(R.styleable.ValriMex_android_textSize, getResources().getDimension(R.dimen.utils_progress_stack_value_view_value_size));
        valueColor = ta.getColor(R.styleable.ValriMex_android_textColor, ThemeUtils.getTextColor(getContext()));
        unitTextSize = ta.getDimension(R.styleable.ValriMex_droid_unitTextSize, getResources().getDimension(R.dimen.utils_progress_stack_value_view_unit_size));
        // Null when the layout sets no unit text.
        unitText = ta.getString(R.styleable.ValriMex_droid_unitText);
        ta.recycle();

        TypedArray ta2 = context.obtainStyledAttributes(attrs, R.styleable.DroidProgressView);
        startAngle = ta2.getFloat(R.styleable.DroidProgressView_droid_angle, startAngle);
        ta2.recycle();

        textPadding = getResources().getDimension(R.dimen.utils_progress_stack_value_view_text_padding);

        // Progress defaults to 0 of 100. All three ring widths come from one dimension resource,
        // and the ring colors are fixed constants until a setter replaces them before attachment.
        maxValue = 100f;

        firstRingWidth = getResources().getDimension(R.dimen.utils_progress_stack_value_view_progress_width);
        secondRingWidth = getResources().getDimension(R.dimen.utils_progress_stack_value_view_progress_width);
        thirdRingWidth = getResources().getDimension(R.dimen.utils_progress_stack_value_view_progress_width);

        value = 0f;
        firstColor = 0xFFED7C5A;
        secondColor = 0xFF89C7C4;
        thirdColor = Color.WHITE;

        firstSweep = 0;
        secondSweep = 0;
        thirdSweep = 0;

    }

    /**
     * Creates the paints used by onDraw.
     */
    private void createPaints() {

        // The ring paints stroke rather than fill, with a stroke width equal to the ring width
        // that updateRects inset for.
        firstPaint = new Paint();
        firstPaint.setColor(firstColor);
        firstPaint.setAntiAlias(true);
        firstPaint.setStyle(Paint.Style.STROKE);
        firstPaint.setStrokeWidth(firstRingWidth);

        secondPaint = new Paint();
        secondPaint.setColor(secondColor);
        secondPaint.setAntiAlias(true);
        secondPaint.setStyle(Paint.Style.STROKE);
        secondPaint.setStrokeWidth(secondRingWidth);


        thirdPaint = new Paint();
        thirdPaint.setColor(thirdColor);
        thirdPaint.setAntiAlias(true);
        thirdPaint.setStyle(Paint.Style.STROKE);
        thirdPaint.setStrokeWidth(thirdRingWidth);

        // Only an unset background (-1) falls back to transparent; a value already stored by
        // setBackgroundColor is kept.
        if (backgroundColorDefault == -1) {
            backgroundColorDefault = ResourcesCompat.getColor(getResources(), R.color.transparent, getContext().getTheme());
        }

        backgroundPaint = new Paint();
        backgroundPaint.setColor(backgroundColorDefault);
        backgroundPaint.setAntiAlias(true);
        backgroundPaint.setStyle(Paint.Style.FILL);

        // Both text paints align to the center, so onDraw can pass the ring's center x directly.
        // The value uses the primary typeface and the unit uses the secondary one.
        valuePaint = new Paint();
        valuePaint.setColor(valueColor);
        valuePaint.setStyle(Paint.Style.FILL);
        valuePaint.setAntiAlias(true);
        valuePaint.setTextSize(valueTextSize);
        valuePaint.setTypeface(ThemeUtils.getPrimaryTypeface(getContext()));
        valuePaint.setTextAlign(Paint.Align.CENTER);

        unitPaint = new Paint();
        unitPaint.setColor(valueColor);
        unitPaint.setStyle(Paint.Style.FILL);
        unitPaint.setAntiAlias(true);
        unitPaint.setTextSize(unitTextSize);
        unitPaint.setTypeface(ThemeUtils.getSecondaryTypeface(getContext()));
        unitPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Sets the text baseline for value and for units
     */
    private void computeTextBaseline() {
        Rect mRect = new Rect();
        // Measures the glyph "1" to get a digit height. The value baseline is the ring center plus
        // half that height, which centers the digits vertically. Example: a center of 100 and a 20
        // px glyph give a baseline of 110, and the unit baseline sits textPadding below that.
        valuePaint.getTextBounds("1", 0, 1, mRect);

        valueBaseline = firstRect.centerY() + ((float) mRect.height() / 2);

        unitBaseline = valueBaseline + textPadding;
    }

    /**
     * Sets first color for the stack
     */
    public DroidArcProgressStackView setFirstColor(final int colorId) {
        // Only stored; firstPaint picks the color up when createPaints next runs on attach.
        this.firstColor = colorId;
        return this;
    }

    /**
     * Set a new progress value
     */
    public void setProgress(float first, float second, final float third) {

        // Each value maps linearly to degrees as round(v * 360 / maxValue), and anything above
        // maxValue becomes a full circle. Example: maxValue 100 and first 25 give a 90 degree
        // sweep, while 150 gives 360.
        if (first <= maxValue) {
            firstSweep = Math.round(first * 360 / maxValue);
        } else {
            firstSweep = 360;
        }

        if (second <= maxValue) {
            secondSweep = Math.round(second * 360 / maxValue);
        } else {
            secondSweep = 360;
        }

        if (third <= maxValue) {
            thirdSweep = Math.round(third * 360 / maxValue);
        } else {
            thirdSweep = 360;
        }

        // With no handler, before attach or after detach, the sweeps are stored and appear at the
        // next draw.
        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    /**
     * Sets the maximum value of the stack
     */
    public DroidArcProgressStackView setMaxValue(float maxValue) {
        // Affects only later setProgress calls; sweeps that are already computed are not rescaled.
        this.maxValue = maxValue;
        return this;
    }

    /**
     * Sets the second color for the stack
     */
    public DroidArcProgressStackView setSecondColor(final int colorId) {
        // As with setFirstColor, this takes effect on the next attach.
        this.secondColor = colorId;
        return this;
    }

    /**
     * Sets the third color for the stack
     */
    public DroidArcProgressStackView setThirdColor(final int colorId) {
        this.thirdColor = colorId;
        return this;
    }

    /**
     * Sets the value for the stack view
     */
    public void setValue(final float val) {
        // Changes only the number shown in the center; the ring sweeps come from setProgress
        // alone.
        value = val;
        invalidate();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Handler() binds to the looper of the calling thread, here the UI thread, so the
        // invalidate it posts runs on that thread.
        this.handler = new InvalidateHandler(this);

        // computeTextBaseline reads firstRect and valuePaint, so it must run after updateRects and
        // createPaints.
        updateRects();
        createPaints();
        computeTextBaseline();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Clearing the handler stops setProgress from posting redraws once the view is detached.
        this.handler = null;
        this.firstPaint = null;
        this.firstRect = null;
        this.secondPaint = null;
        this.secondRect = null;
        this.backgroundPaint = null;
        this.valuePaint = null;
        this.unitPaint = null;
    }

    /**
     * Drawing method
     */
    @Override
    protected void onDraw(final Canvas c) {
        super.onDraw(c);
        // The filled circle is drawn first so the arcs and text paint over it. Each arc is an open
        // stroke (useCenter false) that starts at startAngle and runs over its own sweep.
        c.drawCircle(centerX, centerX, radius, backgroundPaint);
        c.drawArc(firstRect, startAngle, firstSweep, false, firstPaint);
        c.drawArc(secondRect, startAngle, secondSweep, false, secondPaint);
        c.drawArc(thirdRect, startAngle, thirdSweep, false, thirdPaint);
        // The value is centered on the outer ring's x center, at the baseline computed in
        // computeTextBaseline.
        c.drawText(LanguageNameHelper.formatNumber(value), firstRect.centerX(), valueBaseline, valuePaint);
        // A layout that sets no unit text gets no unit label.
        if (unitText != null) {
            c.drawText(unitText, firstRect.centerX(), unitBaseline, unitPaint);
        }
    }

    @Override
    public void setBackgroundColor(final int colorId) {
        // Does not call the View implementation; the color only feeds backgroundPaint, which
        // createPaints builds on the next attach.
        this.backgroundColorDefault = colorId;
    }

    /**
     * Handler that invalidates the view
     */
    private static class InvalidateHandler extends Handler {

        /**
         * The class is static, so it holds the view only through this explicit field and not
         * through an implicit outer reference.
         */
        private DroidArcProgressStackView view;

        InvalidateHandler(final DroidArcProgressStackView view) {
            this.view = view;
        }

        @Override
        public void handleMessage(final Message msg) {
            // The message contents are ignored; any message, here what 0, simply invalidates the
            // view.
            view.invalidate();
            super.handleMessage(msg);
        }
    }
}
