package com.google.firebase.components2;

import android.content.Context;

import java.util.List;

interface e_2 {
  /**
   * The list is built from the given context.
   */
  List<String> a(Context context);
}
