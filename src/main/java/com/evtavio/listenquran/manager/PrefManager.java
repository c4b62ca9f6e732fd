/*
 * Keeps typed key/value settings in one private SharedPreferences file, using a single editor that
 * is created in the constructor and shared by every setter. Each setter puts one value and calls
 * commit, which writes synchronously. Getters return fixed defaults ("", false, 0, 0L) when a key
 * is absent. getInstance caches the first instance, so the Context from that first call is the one
 * kept; SharedPreferencesNames supplies the key strings.
 */
package com.evtavio.listenquran.manager;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {
    private SharedPreferences appSharedPrefs;
    private SharedPreferences.Editor prefsEditor;
    private Context context;
    private static PrefManager dataPref;
    public void setPassword(String password){
        prefsEditor.putString(SharedPreferencesNames.PASSWORD,password);
        prefsEditor.commit();
    }

    /**
     * Removes every key in the preferences file, not just those written through this class, and
     * commits at once.
     */
    public void resetPrefManager() {
        prefsEditor.clear();
        prefsEditor.commit();
    }

    public static class SharedPrefencesModes {
        public static final int MODE_PRIVATE = Context.MODE_PRIVATE;
    }
    public static class SharedPreferencesSettings {
        public static final String NAME = "EFynch";
        public static final int MODE = SharedPrefencesModes.MODE_PRIVATE;
        public static final String DEFAULT_VALUE_STRING = "";
        public static final boolean DEFAULT_VALUE_BOOLEAN = false;
        public static final int DEFAULT_VALUE_INT = 0;
        public static final int CUSTOM_VALUE_INT = -1;
        public static final long DEFAULT_VALUE_LONG = 0;
    }

    public static class SharedPreferencesNames {
        public static String ENCRYPTED_KEY = "enc_key";
        public static String USER_KEY = "user_ukey";
        public static String gID = "g_Id";
        public static String fbID = "fb_Id";
        public static String isFaceBook = "isFb";
        public static String isGoogle = "isGoogle";

        public static String USER_ID = "user_id";
        public static String USER_IMAGE = "user_img";
        public static String USER_TYPE = "user_type";
        public static String FIRST_NAME = "user_fname";
        public static String LAST_NAME = "user_lname";
        public static String PHONE_NUMBER = "user_phone";
        public static String EMAIL = "user_email";
        public static String STATE = "user_state";
        public static String PASSWORD = "password";
        public static String CITY = "user_city";
        public static String ADDRESS = "user_address";
        public static String ZIP_CODE = "user_zip";

    }


    /**
     * Calling this directly gives an instance separate from the cached one, with its own editor
     * over the same file.
     */
    public PrefManager(Context context) {
        this.context = context;
        appSharedPrefs = context
                .getSharedPreferences(SharedPreferencesSettings.NAME,
                        SharedPreferencesSettings.MODE);
        prefsEditor = appSharedPrefs.edit();
    }

    public static PrefManager getInstance(Context context) {
        if (dataPref == null) {
            dataPref = new PrefManager(context);
        }
        return dataPref;
    }

    public void setSharedPreference(String key, int value) {
        prefsEditor.putInt(key, value);
        prefsEditor.commit();
    }

    public void setSharedPreference(String key, long value) {
        prefsEditor.putLong(key, value);
        prefsEditor.commit();
    }

    public void setSharedPreference(String key, String value) {
        prefsEditor.putString(key, value);
        prefsEditor.commit();
    }

    public void setSharedPreference(String key, boolean value) {
        prefsEditor.putBoolean(key, value);
        prefsEditor.commit();
    }

    /**
     * A missing key returns 0, so a stored 0 cannot be told apart from an absent key; the other
     * getters have the same ambiguity with their defaults.
     */
    public int getSharedPreferenceInt(String key) {
        return appSharedPrefs.getInt(key,
                SharedPreferencesSettings.DEFAULT_VALUE_INT);
    }

    public long getSharedPreferenceLong(String key) {
        return appSharedPrefs.getLong(key,
                SharedPreferencesSettings.DEFAULT_VALUE_LONG);
    }

    public String getSharedPreferenceString(String key) {
        return appSharedPrefs.getString(key,
                SharedPreferencesSettings.DEFAULT_VALUE_STRING);
    }

    public boolean getSharedPreferenceBoolean(String key) {
        return appSharedPrefs.getBoolean(key,
                SharedPreferencesSettings.DEFAULT_VALUE_BOOLEAN);
    }
}
