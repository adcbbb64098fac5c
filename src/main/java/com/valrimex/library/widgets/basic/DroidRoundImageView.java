/*
 * Clips the image to an oval that fills the view's bounds, so a square view shows a circle.
 */
package com.valrimex.library.widgets.basic;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view clipped to a circle.
 */
public class DroidRoundImageView extends AppCompatImageView {

    public DroidRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Size is read each time the outline is asked for, so a 100 by 60 view gets an
                // ellipse.
                outline.setOval(0, 0, view.getWidth(), view.getHeight());
            }
        });
        // Without this, the outline only shapes shadows and the image is not cut.
        setClipToOutline(true);
    }
}
