package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for Google Play services' UserRecoverableAuthException (outside code that cannot be
 * had here): a token the user must agree to first; getIntent() is the screen that asks.
 */
public class UserRecoverableAuthException extends Exception {

    private final Intent intent;

    public UserRecoverableAuthException(Intent intent) {
        super("the user must agree first");
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
