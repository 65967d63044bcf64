/*
 * Wraps one private SharedPreferences file, so a value written with addData survives restarts and
 * getData reads it back, falling back to the given default when the key is absent.
 */
package com.com.mungiengineerspvtltd.dataholder;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept across starts (SiteCode, UserCode, Password, ApiLink) in the app's shared
 * preferences.
 */
public class DataHolder {
    private static final String PREF_NAME = "OnJobTraining";
    private SharedPreferences mPreferences;

    public DataHolder(Context context) {
        mPreferences = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void addData(String key, String value) {
        // apply() writes to disk in the background, but getData sees the new value at once.
        mPreferences.edit().putString(key, value).apply();
    }

    public String getData(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }
}
