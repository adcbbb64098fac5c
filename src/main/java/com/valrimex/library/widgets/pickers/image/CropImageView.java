/*
 * Holds only the two option enums that ImagePicker.Builder takes; the private constructor allows
 * no instances.
 */
package com.valrimex.library.widgets.pickers.image;

/**
 * Holder of the crop options that {@link ImagePicker.Builder} takes.
 */
public final class CropImageView {

    public enum Guidelines { ON }

    public enum CropShape { RECTANGLE, OVAL }

    private CropImageView() {
    }
}
