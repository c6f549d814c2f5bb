/*
 * Saves and reads a single country code in the private preferences file config_karaoke, with one
 * editor created in the constructor serving every write.
 */
package com.ixnenex.singrecordapp.util;

import android.content.Context;
import android.content.SharedPreferences;

public class CountryCodePrefs {
    private final String prefsName = "config_karaoke";
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor;

    private String  countryCodeKey = "countryCode";

    public CountryCodePrefs(Context context){
        this.prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    public void setCountryCode(String countryCode){
        editor.putString(countryCodeKey, countryCode);
        editor.apply();
    }

    public String getCountryCode(){
        // Falls back to US when no code has been saved yet.
        return this.prefs.getString(countryCodeKey, "US");
    }
}
