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
        // When no instance is held, each call builds a new one, and nothing here stores it.
        return new Gson();
    }
}
