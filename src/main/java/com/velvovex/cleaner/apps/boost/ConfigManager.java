/*
 * Loads assets/config.json on the first lookup and keeps the parsed object in a static field that
 * all getters share. Every getter walks its key path through nested objects with find and then
 * checks the node's type. A wrong type falls back to the default in the same way as a missing key.
 */
package com.velvovex.cleaner.apps.boost;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/**
 * Reads the app's settings from assets/config.json. Each getter takes a path of keys from the
 * top object; a missing key or a value of another type gives the default.
 */
public class ConfigManager {

    private static final String CONFIG_FILE = "config.json";
    /**
     * Package-visible and filled lazily; find only reads the file again while this is null.
     */
    static JSONObject config;

    private static synchronized Object find(String... path) {
        if (config == null) {
            try (InputStream in = AppContext.getContext().getAssets().open(CONFIG_FILE);
                 Scanner scanner = new Scanner(in, "UTF-8")) {
                // The \A delimiter makes next() return the whole stream as one token.
                config = new JSONObject(scanner.useDelimiter("\\A").next());
            } catch (Exception e) {
                // A missing or malformed file makes every lookup throw instead of returning
                // defaults, and each later call tries to read the file again.
                throw new IllegalStateException("cannot read " + CONFIG_FILE, e);
            }
        }
        Object node = config;
        for (String key : path) {
            // A path that reaches a non-object part way through, such as a string, yields null. An
            // empty path returns the whole config.
            if (!(node instanceof JSONObject)) {
                return null;
            }
            node = ((JSONObject) node).opt(key);
        }
        return node;
    }

    public static String getString(String defaultValue, String... path) {
        Object value = find(path);
        return value instanceof String ? (String) value : defaultValue;
    }

    public static boolean getBoolean(boolean defaultValue, String... path) {
        Object value = find(path);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public static int getInt(int defaultValue, String... path) {
        Object value = find(path);
        // Any number is truncated to int, so 2.9 gives 2.
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }

    /**
     * Null when the path holds no list.
     */
    public static List<?> getList(String... path) {
        Object value = find(path);
        if (!(value instanceof JSONArray)) {
            return null;
        }
        JSONArray array = (JSONArray) value;
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // opt keeps elements as their JSON types, so nested objects stay JSONObject instances.
            list.add(array.opt(i));
        }
        return list;
    }
}
