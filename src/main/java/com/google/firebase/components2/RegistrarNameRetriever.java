/*
 * Single-method interface that yields a list of registrar names for a context.
 */
package com.google.firebase.components2;

import android.content.Context;

import java.util.List;

interface RegistrarNameRetriever {
  /**
   * The list is built from the given context.
   */
  List<String> retrieve(Context context);
}
