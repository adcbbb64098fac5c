/*
 * Material collapsing toolbar with setToolbarTitle, which only forwards to setTitle; its one
 * constructor is the layout-inflation one.
 */
package com.valrimex.library.widgets.advanced;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Collapsing toolbar whose title the screen sets.
 */
public class DroidCollapsingToolbarLayout extends CollapsingToolbarLayout {

    public DroidCollapsingToolbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }
}
