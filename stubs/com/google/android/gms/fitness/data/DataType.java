package com.google.android.gms.fitness.data;

/** Stand-in for a Google Fit data type: the three this app reads and writes. */
public final class DataType {

    /**
     * Real type names carry a prefix, as com.google.weight.
     */
    public static final DataType TYPE_WEIGHT = new DataType("weight");
    public static final DataType TYPE_HEIGHT = new DataType("height");
    public static final DataType TYPE_BODY_FAT_PERCENTAGE = new DataType("body_fat_percentage");

    private final String name;

    private DataType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
