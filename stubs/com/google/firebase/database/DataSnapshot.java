package com.google.firebase.database;

import com.google.gson.JsonElement;

/** Stand-in for a Realtime Database snapshot: the JSON value read at a path (see FirebaseDatabase). */
public class DataSnapshot {

    private final JsonElement value;

    DataSnapshot(JsonElement value) {
        this.value = value;
    }

    public DataSnapshot child(String name) {
        // A name with slashes is one key here, while Firebase reads it as a nested path.
        return new DataSnapshot(value != null && value.isJsonObject() ? value.getAsJsonObject().get(name) : null);
    }

    public <T> T getValue(Class<T> type) {
        return value == null ? null : FirebaseDatabase.GSON.fromJson(value, type);
    }

    public <T> T getValue(GenericTypeIndicator<T> type) {
        return value == null ? null : FirebaseDatabase.GSON.<T>fromJson(value, type.type);
    }
}
