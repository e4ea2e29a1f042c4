package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.io.IOException;

/**
 * Stand-in for Google Play services' GoogleAuthUtil (the sign-in service, outside code that cannot
 * be had here): the members its callers use. A token comes from this device's AccountManager,
 * which holds the tokens of its Google accounts by scope.
 */
public final class GoogleAuthUtil {

    public static final String GOOGLE_ACCOUNT_TYPE = "com.google";

    private GoogleAuthUtil() {
    }

    /**
     * The token of the Google account accountName for scope. It blocks, so it is called off the
     * main thread. When the account's authenticator must ask the user first, the exception carries
     * the screen that asks.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, OperationCanceledException, AuthenticatorException {
        Account account = new Account(accountName, GOOGLE_ACCOUNT_TYPE);
        Bundle result = AccountManager.get(context).getAuthToken(account, scope, null, false, null, null)
                .getResult();
        Intent consent = result.getParcelable(AccountManager.KEY_INTENT);
        if (consent != null) {
            throw new UserRecoverableAuthException(consent);
        }
        return result.getString(AccountManager.KEY_AUTHTOKEN);
    }
}
