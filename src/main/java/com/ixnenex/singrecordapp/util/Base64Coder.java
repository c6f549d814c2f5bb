/*
 * Decodes Base64 text to bytes by passing it to android.util.Base64 with the DEFAULT flags; there
 * is no encoder.
 */
package com.ixnenex.singrecordapp.util;

import android.util.Base64;

/**
 * Base64 decoding through the platform's android.util.Base64.
 */
public class Base64Coder {

    public static class Decoder {

        public byte[] decode(String text) {
            return Base64.decode(text, Base64.DEFAULT);
        }
    }
}
