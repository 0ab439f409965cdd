package app.camera.beauty.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Small values kept in SharedPreferences: flags in the default file, objects as JSON in a named one.
 */
public final class PrefsUtils {
    /**
     * Flags and plain strings live in this file; objects go to whatever file the caller names.
     */
    private static final String DEFAULT_FILE = "prefs";
    private static final Gson GSON = new Gson();

    private PrefsUtils() {
    }

    private static SharedPreferences prefs(Context context, String file) {
        return context.getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() writes to disk in the background, but a read right after already sees the new
        // value.
        prefs(context, DEFAULT_FILE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return prefs(context, DEFAULT_FILE).getBoolean(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        prefs(context, DEFAULT_FILE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // Returns null when the key was never stored.
        return prefs(context, DEFAULT_FILE).getString(key, null);
    }

    public static void putObject(Context context, String file, String key, Object value) {
        prefs(context, file).edit().putString(key, GSON.toJson(value)).apply();
    }

    public static <T> T getObject(Context context, String file, String key, Class<T> type) {
        return getObjectWithType(context, file, key, type);
    }

    /**
     * A Type allows generic targets such as a List from Gson's TypeToken. A missing key gives
     * null, and JSON Gson cannot parse throws.
     */
    public static <T> T getObjectWithType(Context context, String file, String key, Type type) {
        String json = prefs(context, file).getString(key, null);
        return json == null ? null : GSON.fromJson(json, type);
    }
}
