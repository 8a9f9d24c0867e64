/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase is not served
 * here): a small replacement for the config server. fetchAndActivate reads a JSON object of key
 * to string from a local file, the one named by the system property "remoteconfig.file", else
 * stubs/remote_config.json, activates it and completes a real play-services Task; a missing or
 * unreadable file fails the task and keeps the values active before.
 */
package com.google.firebase.remoteconfig;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseRemoteConfig {
    public static final String FILE_PROPERTY = "remoteconfig.file";
    public static final String DEFAULT_FILE = "stubs/remote_config.json";
    private static final String TAG = "FirebaseRemoteConfig";
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();

    private volatile Map<String, String> active = Collections.emptyMap();
    private FirebaseRemoteConfigSettings settings;

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // Stored but unused; the real one throttles fetches by the minimum interval.
        this.settings = settings;
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    public Task<Boolean> fetchAndActivate() {
        TaskCompletionSource<Boolean> source = new TaskCompletionSource<>();
        File file = new File(System.getProperty(FILE_PROPERTY, DEFAULT_FILE));
        try {
            JSONObject json = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            active = values;
            Log.i(TAG, "activated " + values.size() + " values from " + file);
            // Always true here; the real one gives false when nothing new was activated.
            source.setResult(true);
        } catch (Exception e) {
            Log.w(TAG, "fetch from " + file + " failed: " + e);
            source.setException(e);
        }
        return source.getTask();
    }

    /** The active value, "" when the key is absent. */
    public String getString(String key) {
        String value = active.get(key);
        return value == null ? "" : value;
    }

    public Set<String> getKeysByPrefix(String prefix) {
        Set<String> keys = new TreeSet<>();
        for (String key : active.keySet()) {
            if (key.startsWith(prefix)) {
                keys.add(key);
            }
        }
        return keys;
    }
}
