package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;

/** Stand-in for a Realtime Database reference: a path in the local JSON tree (see FirebaseDatabase). */
public class DatabaseReference {

    private final String[] path;

    DatabaseReference(String[] path) {
        this.path = path;
    }

    /**
     * Names are not split on '/' or checked, so "a/b" becomes one key; Firebase makes two levels
     * of it and rejects '.', '#', '$', '[' and ']'.
     */
    public DatabaseReference child(String name) {
        String[] childPath = Arrays.copyOf(path, path.length + 1);
        childPath[path.length] = name;
        return new DatabaseReference(childPath);
    }

    public DatabaseReference getRef() {
        return this;
    }

    /** Replaces the value at this path; null removes it. */
    public Task<Void> setValue(Object value) {
        synchronized (FirebaseDatabase.class) {
            try {
                JsonObject root = FirebaseDatabase.load(), node = root;
                for (int i = 0; i < path.length - 1; i++) {
                    if (node.get(path[i]) == null || !node.get(path[i]).isJsonObject()) {
                        node.add(path[i], new JsonObject());
                    }
                    node = node.getAsJsonObject(path[i]);
                }
                // On the root reference the path is empty, so this index throws and the Task
                // fails; Firebase allows setting the whole root.
                String key = path[path.length - 1];
                if (value == null) {
                    node.remove(key);
                } else {
                    node.add(key, FirebaseDatabase.GSON.toJsonTree(value));
                }
                FirebaseDatabase.save(root);
                return Tasks.forResult(null);
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
    }

    public Task<DataSnapshot> get() {
        synchronized (FirebaseDatabase.class) {
            try {
                JsonElement node = FirebaseDatabase.load();
                for (String name : path) {
                    node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(name) : null;
                }
                return Tasks.forResult(new DataSnapshot(node));
            } catch (Exception e) {
                return Tasks.forException(e);
            }
        }
    }
}
