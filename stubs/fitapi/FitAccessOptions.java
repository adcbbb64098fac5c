package fitapi;

import com.google.android.gms.fitness.data.DataType;

/**
 * Stand-in for Google Fit's access options: the data types and accesses (0 read, 1 write) asked for.
 * The sign-in stand-in grants them all at once (see GoogleSignIn.requestPermissions), so none is kept.
 */
public class FitAccessOptions {

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        public Builder addDataType(DataType dataType, int access) {
            return this;
        }

        public FitAccessOptions build() {
            return new FitAccessOptions();
        }
    }
}
