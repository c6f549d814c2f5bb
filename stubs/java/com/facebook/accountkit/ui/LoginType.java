/*
 * Stand-in for com.facebook.accountkit.ui.LoginType (Facebook Account Kit, not served here; see
 * com.facebook.accountkit.AccountKit).
 */
package com.facebook.accountkit.ui;

public enum LoginType {
    EMAIL,
    PHONE
}
