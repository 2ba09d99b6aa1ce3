package com.bralevo.live;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A key/value store of the app, kept in SharedPreferences. The app-wide store has one file; each
 * user namespace (the URI-encoded login) has a file of its own. Writes are committed at once, so
 * they survive a restart that ends the process right after.
 */
public class Preferences {

    private static final String FILE_NAME = "com.bralevo.live.preferences";

    private final SharedPreferences sharedPreferences;

    /**
     * The app-wide store.
     */
    public Preferences(Context context) {
        this.sharedPreferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The store of a user namespace; a null namespace is the empty one.
     */
    public Preferences(Context context, String userNamespace) {
        this.sharedPreferences = context.getSharedPreferences(
                FILE_NAME + ".user." + (userNamespace == null ? "" : userNamespace), Context.MODE_PRIVATE);
    }

    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    public String getString(String key, String defValue) {
        return sharedPreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sharedPreferences.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sharedPreferences.getLong(key, defValue);
    }

    public void saveString(String key, String value) {
        sharedPreferences.edit().putString(key, value).commit();
    }

    public void saveBoolean(String key, boolean value) {
        sharedPreferences.edit().putBoolean(key, value).commit();
    }

    public void saveLong(String key, long value) {
        sharedPreferences.edit().putLong(key, value).commit();
    }

    public void saveInt(String key, int value) {
        sharedPreferences.edit().putInt(key, value).commit();
    }

    public void remove(String key) {
        sharedPreferences.edit().remove(key).commit();
    }

    /**
     * Removes every key of this store.
     */
    public void clear() {
        sharedPreferences.edit().clear().commit();
    }
}
