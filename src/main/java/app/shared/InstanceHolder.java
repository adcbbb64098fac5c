package app.shared;

import com.google.gson.Gson;

public class InstanceHolder {
    private static Gson instance;

    public static void reset() {
        instance = null;
    }

    public static Gson getInstance() {
        Gson current = instance;
        if (current != null) {
            return current;
        }
        // The first call builds the instance, and later calls share it.
        instance = new Gson();
        return instance;
    }
}
