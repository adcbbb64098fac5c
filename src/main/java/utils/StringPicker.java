/*
 * Returns one of the given string resources, chosen uniformly at random.
 */
package utils;

import android.content.Context;

import java.util.Random;

public class StringPicker {

    private static final Random RANDOM = new Random();

    // One of the given strings, picked at random.
    public static String pick(Context context, int... stringIds) {
        // An empty id list makes nextInt(0) throw.
        return context.getString(stringIds[RANDOM.nextInt(stringIds.length)]);
    }
}
