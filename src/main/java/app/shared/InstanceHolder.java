package app.shared;

import za.e_2;

public class InstanceHolder {
    private static e_2 instance;

    public static void reset() {
        instance = null;
    }

    public static e_2 getInstance() {
        e_2 current = instance;
        if (current != null) {
            return current;
        }
        // When no instance is held, each call builds a new one, and nothing here stores it.
        return new e_2();
    }
}
