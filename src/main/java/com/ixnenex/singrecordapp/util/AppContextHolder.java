/*
 * Gives helpers the application-wide Context by returning the KaraokeApplication instance.
 */
package com.ixnenex.singrecordapp.util;

import android.content.Context;

import com.ixnenex.singrecordapp.KaraokeApplication;

/**
 * The application context for helpers that are not handed one.
 */
public class AppContextHolder {

    public static Context getContext() {
        return KaraokeApplication.getInstance();
    }
}
