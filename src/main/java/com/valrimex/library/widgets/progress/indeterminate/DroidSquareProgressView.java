/*
 * Spins a filled square in the theme's accent colour by redrawing itself on every animation frame
 * while visible. show makes the view visible and invalidates it to start the loop, onDraw turns
 * the square a step and posts the next frame, and hide ends the loop by making the view gone.
 */
package com.valrimex.library.widgets.progress.indeterminate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import utils.ThemeUtils;

/**
 * Busy indicator: a square in the accent colour that keeps turning while shown.
 */
public class DroidSquareProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Rotation in degrees, kept in [0, 360) by the modulo in onDraw.
     */
    private float angle;

    public DroidSquareProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(ThemeUtils.getAccentColor(context));
    }

    public void show() {
        setVisibility(VISIBLE);
        invalidate();
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A quarter of the shorter side, so the square is half as wide as that side: a 200 by 100
        // view draws a 50 by 50 square at its centre.
        float half = Math.min(getWidth(), getHeight()) / 4f;
        canvas.rotate(angle, getWidth() / 2f, getHeight() / 2f);
        canvas.drawRect(getWidth() / 2f - half, getHeight() / 2f - half, getWidth() / 2f + half, getHeight() / 2f + half, paint);
        // Six degrees per frame, so 60 frames make one full turn.
        angle = (angle + 6) % 360;
        if (getVisibility() == VISIBLE)
            postInvalidateOnAnimation();
    }
}
