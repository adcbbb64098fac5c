package fitapi;

import com.google.android.gms.fitness.data.DataType;

import java.util.LinkedHashSet;
import java.util.Set;

/** Stand-in for Google Fit's access options: the data types and accesses (0 read, 1 write) asked for. */
public class FitAccessOptions {

    private final Set<String> accesses;

    private FitAccessOptions(Set<String> accesses) {
        this.accesses = accesses;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private final Set<String> accesses = new LinkedHashSet<>();

        public Builder addDataType(DataType dataType, int access) {
            accesses.add(dataType.getName() + ":" + access);
            return this;
        }

        public FitAccessOptions build() {
            return new FitAccessOptions(accesses);
        }
    }
}
