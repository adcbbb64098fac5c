package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataType;

/**
 * Stand-in for Google Fit's FitnessOptions: the data types and accesses asked for. The sign-in
 * stand-in grants them all at once (see GoogleSignIn.requestPermissions), so none is kept.
 */
public class FitnessOptions {

    public static final int ACCESS_READ = 0;

    public static final int ACCESS_WRITE = 1;

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        /**
         * The type and access are ignored here, while the real builder records them.
         */
        public Builder addDataType(DataType dataType, int access) {
            return this;
        }

        public FitnessOptions build() {
            return new FitnessOptions();
        }
    }
}
