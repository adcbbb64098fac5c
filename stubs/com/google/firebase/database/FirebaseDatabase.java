package com.google.firebase.database;

import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Stand-in for the Firebase Realtime Database (no server): the whole tree is one JSON file,
 * filesDir/firebase/database.json. Values are written and read through Gson, so a bean's
 * properties are its field names.
 */
public class FirebaseDatabase {

    static final Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues().create();

    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(new String[0]);
    }

    private static File file() {
        return new File(FirebaseApp.getInstance().getApplicationContext().getFilesDir(), "firebase/database.json");
    }

    static JsonObject load() throws IOException {
        File file = file();
        return file.exists() ? JsonParser.parseString(new String(Files.readAllBytes(file.toPath()),
                StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
    }

    static void save(JsonElement root) throws IOException {
        File file = file();
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), GSON.toJson(root).getBytes(StandardCharsets.UTF_8));
    }
}
