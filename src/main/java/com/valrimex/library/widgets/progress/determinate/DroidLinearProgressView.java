/*
 * Shows a horizontal bar built from an inflated layout: a padded, rounded track holding a primary
 * bar and a secondary bar, each sized by its progress over maxProgress. The constructor reads
 * attributes and binds the three child layouts, except in the layout editor, where it shows only a
 * labeled placeholder. onSizeChanged records the width and runs updateAll, which styles the track,
 * applies padding, anchors both bars to the start edge and then sizes them; invalidate repeats the
 * same rebuild. The setters clamp their values and resize the bars directly, and the styling and
 * progress fields survive configuration changes through SavedState.
 */
package com.valrimex.library.widgets.progress.determinate;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import utils.DimenUtils;
import utils.ThemeUtils;

import res.R;

public class DroidLinearProgressView extends LinearLayout {

    private LinearLayout backgroundLayout;
    private LinearLayout progressLayout;
    private LinearLayout secondaryProgressLayout;

    /**
     * Pixel values: cornerRadius and padding come from attributes, while width is the view width
     * recorded by onSizeChanged and stays 0 until then.
     */
    private int cornerRadius;
    private int padding;
    private int width;

    /**
     * Progress values in caller units; each bar's width is its value as a fraction of maxProgress.
     */
    private float maxProgress;
    private float progress;
    private float secondaryProgress;

    /**
     * backgroundColor fills the track, activeColor the primary bar and inactiveColor the secondary
     * bar.
     */
    private int backgroundColor;
    private int activeColor;
    private int inactiveColor;

    private OnProgressChangeListener listener;

    /**
     * Creates a new instance of {@code DroidLinearProgressView}
     */
    public DroidLinearProgressView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // isInEditMode is true in the layout editor, where a placeholder replaces attribute
        // reading and inflation.
        if (isInEditMode()) {
            initEditModePreview(context);
        } else {
            init(context, attrs);
        }
    }

    /**
     * Sets LinearProgressView background.
     */
    private void updateBackground() {
        GradientDrawable background = this.createBackground(backgroundColor);
        // The radius is reduced by half the padding, the same formula updateLayout uses for the
        // bars, so the track and bars share one corner shape. Example: cornerRadius 30 and padding
        // 8 give 26. The eight entries are the x and y radii of the four corners.
        int collapsedCornerRadius = this.cornerRadius - padding / 2;
        background.setCornerRadii(new float[]{collapsedCornerRadius, collapsedCornerRadius, collapsedCornerRadius,
                collapsedCornerRadius, collapsedCornerRadius, collapsedCornerRadius,
                collapsedCornerRadius, collapsedCornerRadius});
        backgroundLayout.setBackground(background);
    }

    /**
     * Only called in edit mode (preview).
     *
     * @param context Context of the custom view.
     */
    private void initEditModePreview(final Context context) {
        this.setGravity(Gravity.CENTER);
        TextView previewText = new TextView(context);
        previewText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        previewText.setGravity(Gravity.CENTER);
        previewText.setText(this.getClass().getSimpleName());
        previewText.setTextColor(Color.WHITE);
        previewText.setBackgroundColor(Color.GRAY);
        addView(previewText);
    }

    /**
     * Clears every horizontal parent alignment, in both the left/right and the start/end forms, so
     * the rules added afterwards are the only ones in effect.
     */
    private void resetRules(final RelativeLayout.LayoutParams params) {
        params.removeRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.removeRule(RelativeLayout.ALIGN_PARENT_END);
        params.removeRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.removeRule(RelativeLayout.ALIGN_PARENT_START);
    }

    private void applyPadding() {
        // Equal padding on all sides insets both bars inside the track, which is why updateLayout
        // subtracts twice the padding from the width.
        backgroundLayout.setPadding(this.padding, this.padding, this.padding, this.padding);
    }

    private void updateProgressLayout() {
        updateLayout(this.progressLayout,
                this.maxProgress,
                this.progress,
                this.width,
                this.cornerRadius,
                this.padding,
                this.activeColor);
    }

    private void resetLayouts() {
        // Both bars are anchored to the start edge, so each grows from the same point.
        setupLayoutParams(this.progressLayout);
        setupLayoutParams(this.secondaryProgressLayout);
    }

    protected void updateAll() {
        // Styling and padding come first, then anchoring, then the widths computed from the
        // current width field.
        updateBackground();
        applyPadding();
        resetLayouts();
        updateProgressLayout();
        updateSecondaryLayout();
    }

    protected void updateLayout(final LinearLayout layout,
                                final float maxProgress,
                                final float progress,
                                final float width,
                                final int cornerRadius,
                                final int padding,
                                final int color) {
        // Each call creates a fresh drawable in the given color, with the same reduced corner
        // radius as the track.
        GradientDrawable progressBackground = this.createBackground(color);
        int collapsedCornerRadius = cornerRadius - padding / 2;
        progressBackground.setCornerRadii(new float[]{collapsedCornerRadius, collapsedCornerRadius, collapsedCornerRadius,
                collapsedCornerRadius, collapsedCornerRadius, collapsedCornerRadius,
                collapsedCornerRadius, collapsedCornerRadius});
        layout.setBackground(progressBackground);

        ViewGroup.LayoutParams params = layout.getLayoutParams();

        // The bar width is the track width less the padding on both sides, divided by maxProgress
        // / progress. Example: width 300, padding 10, max 100 and progress 25 give 280 / 4 = 70
        // px. Progress 0 makes the divisor infinite in float math, so the width becomes 0.
        float maximumWidth = (width - padding * 2);
        float progressValue = maxProgress / progress;
        int progressWidth = (int) (maximumWidth / progressValue);
        params.width = progressWidth;

        layout.setLayoutParams(params);
    }

    private void updateSecondaryLayout() {
        this.updateLayout(
                this.secondaryProgressLayout,
                this.maxProgress,
                this.secondaryProgress,
                this.width,
                this.cornerRadius,
                this.padding,
                this.inactiveColor);
    }

    /**
     * Public and overridable, so a subclass can inflate another layout; that layout must still
     * contain the three ids that init looks up.
     */
    public int getLayoutId() {
        return R.layout.widget_linear_progress;
    }

    public void setMaxProgress(final float maxProgress) {
        // Negative values are ignored and the previous maximum is kept. Progress above the
        // resulting maximum is lowered to it before both bars are resized.
        if (maxProgress >= 0) {
            this.maxProgress = maxProgress;
        }
        if (progress > this.maxProgress) {
            progress = this.maxProgress;
        }
        updateProgressLayout();
        updateSecondaryLayout();
    }

    public void setProgress(final float progress) {
        // Clamps to the range 0 to maxProgress; for example, a max of 100 and an input of 140
        // store 100. Only the primary bar is resized here.
        if (progress < 0) {
            this.progress = 0;
        } else if (progress > maxProgress) {
            this.progress = maxProgress;
        } else {
            this.progress = progress;
        }
        this.updateProgressLayout();
        if (listener != null) {
            // Reports the clamped value with fromUser true and fromSeekBar false.
            listener.onProgressChanged(getId(), this.progress, true, false);
        }
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable state) {
        // Any state not produced by onSaveInstanceState goes straight to the superclass.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            SavedState savedState = (SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            // The fields are only assigned here; the bars reflect them the next time updateAll
            // runs from onSizeChanged or invalidate.
            this.cornerRadius = savedState.cornerRadius;
            this.padding = savedState.padding;
            this.backgroundColor = savedState.backgroundColor;
            this.activeColor = savedState.activeColor;
            this.inactiveColor = savedState.inactiveColor;
            this.maxProgress = savedState.maxProgress;
            this.progress = savedState.progress;
            this.secondaryProgress = savedState.secondaryProgress;
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The superclass state is wrapped so that restore can unwrap it before reading these
        // fields.
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.cornerRadius = this.cornerRadius;
        savedState.padding = this.padding;
        savedState.backgroundColor = this.backgroundColor;
        savedState.activeColor = this.activeColor;
        savedState.inactiveColor = this.inactiveColor;
        savedState.maxProgress = this.maxProgress;
        savedState.progress = this.progress;
        savedState.secondaryProgress = this.secondaryProgress;
        return savedState;
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!this.isInEditMode()) {
            // This is the only place where the view width enters the bar math.
            this.width = w;
            this.updateAll();
            // The two bar widths are applied again 5 ms later from the message queue, outside this
            // size-change callback.
            postDelayed(() -> {
                updateProgressLayout();
                updateSecondaryLayout();
            }, 5L);
        }
    }

    public void init(final Context context, final AttributeSet attrs) {
        readAttributes(context, attrs);
        // Existing children are removed, so after inflation only the layout's own views are
        // attached to this view.
        this.removeAllViews();
        LayoutInflater.from(context).inflate(this.getLayoutId(), this);
        // The inflated layout must contain these three ids; updateAll and the setters use the
        // results without null checks.
        this.backgroundLayout = findViewById(R.id.layout_background);
        this.progressLayout = findViewById(R.id.layout_progress);
        this.secondaryProgressLayout = findViewById(R.id.layout_secondary_progress);
    }

    public void readAttributes(final Context context, final AttributeSet attrs) {

        // Dimensions are truncated to whole pixels. The defaults are 30 dp corners, no padding, a
        // transparent track, the theme accent for the primary bar and the tertiary text color for
        // the secondary bar.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.ValriMex);
        this.cornerRadius = (int) t.getDimension(R.styleable.ValriMex_droid_cornerRadius, DimenUtils.dpToPx(30.0F, this.getResources()));
        this.padding = (int) t.getDimension(R.styleable.ValriMex_droid_padding, DimenUtils.dpToPx(0.0F, this.getResources()));
        int defaultBackground = ContextCompat.getColor(this.getContext(), R.color.transparent);
        this.backgroundColor = t.getColor(R.styleable.ValriMex_droid_backgroundColor, defaultBackground);
        int defaultActiveColor = ThemeUtils.getAccentColor(this.getContext());
        this.activeColor = t.getColor(R.styleable.ValriMex_droid_activeColor, defaultActiveColor);
        int defaultInactiveColor = ThemeUtils.getTertiaryTextColor(this.getContext());
        this.inactiveColor = t.getColor(R.styleable.ValriMex_droid_inactiveColor, defaultInactiveColor);
        t.recycle();

        TypedArray ta2 = context.obtainStyledAttributes(attrs, R.styleable.DroidProgressView);
        // Progress defaults to 0 of 100; values read here are stored as given, without the
        // clamping that setProgress applies.
        this.maxProgress = ta2.getFloat(R.styleable.DroidProgressView_droid_maxProgress, 100f);
        this.progress = ta2.getFloat(R.styleable.DroidProgressView_droid_progress, 0f);
        this.secondaryProgress = ta2.getFloat(R.styleable.DroidProgressView_droid_secondaryProgress, 0f);
        ta2.recycle();
    }

    protected GradientDrawable createBackground(final int color) {
        // A plain filled rectangle; callers add the corner radii.
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setColor(color);
        return background;
    }

    private void setupLayoutParams(final LinearLayout layout) {
        // The cast requires the bars' parent in the inflated layout to be a RelativeLayout; any
        // other params type throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        resetRules(layoutParams);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        layout.setLayoutParams(layoutParams);
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Every invalidate rebuilds the drawables and layout params. This needs the layouts bound
        // by init, so edit mode, where init never ran, is skipped.
        if (!this.isInEditMode()) {
            this.updateAll();
        }
    }

    public interface OnProgressChangeListener {
        /**
         * setProgress always passes fromUser true and fromSeekBar false.
         */
        void onProgressChanged(final int id, final float progress, final boolean fromUser, final boolean fromSeekBar);
    }

    private static class SavedState extends BaseSavedState {
        /**
         * Parcelable needs this creator to rebuild SavedState from a parcel.
         */
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public DroidLinearProgressView.SavedState createFromParcel(final Parcel in) {
                return new DroidLinearProgressView.SavedState(in);
            }

            @Override
            public DroidLinearProgressView.SavedState[] newArray(final int size) {
                return new DroidLinearProgressView.SavedState[size];
            }
        };
        int cornerRadius;
        int padding;
        int backgroundColor;
        int activeColor;
        int inactiveColor;
        float maxProgress;
        float progress;
        float secondaryProgress;

        private SavedState(final Parcel in) {
            super(in);
            // Reads in exactly the order writeToParcel writes, three floats and then five ints;
            // changing one side alone misaligns every later field.
            this.maxProgress = in.readFloat();
            this.progress = in.readFloat();
            this.secondaryProgress = in.readFloat();
            this.cornerRadius = in.readInt();
            this.padding = in.readInt();
            this.backgroundColor = in.readInt();
            this.activeColor = in.readInt();
            this.inactiveColor = in.readInt();
        }

        SavedState(final Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(final Parcel out, final int flags) {
            super.writeToParcel(out, flags);
            out.writeFloat(this.maxProgress);
            out.writeFloat(this.progress);
            out.writeFloat(this.secondaryProgress);
            out.writeInt(this.cornerRadius);
            out.writeInt(this.padding);
            out.writeInt(this.backgroundColor);
            out.writeInt(this.activeColor);
            out.writeInt(this.inactiveColor);
        }
    }
}
