/*
 * Obtains a Google auth token for an account and broadcasts it within this app's own package.
 * onCreate reads the request id, app category, account name and domain from the launching intent.
 * With an account it starts GetAuthTokenTask at once; otherwise it shows the Google account picker
 * and continues from onActivityResult. The task fetches the token off the main thread, and a
 * consent screen raised by the library comes back through onActivityResult to run the task again.
 * Account name, category, request id and domain are static, so getAccountName returns whatever the
 * most recent instance stored.
 */
package com.motorola.ccc.ota.ui;

import android.accounts.AccountManager;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.motorola.ccc.ota.R;
import com.motorola.ccc.ota.env.OtaApplication;
import com.motorola.ccc.ota.utils.Logger;

public class AuthTokenProvider extends Activity{
    private static final int ACTIVITY_RESULT_FROM_ACCOUNT_SELECTION_CODE = 1;
    private static final int ACTIVITY_RESULT_GET_AUTH_TOKEN_CODE = 2;
    private Context mContext;
    private NotificationManager mNotificationMgr;
    private static String mAccountName;
    private static String mAppCategory;
    /**
     * Read from the launching intent with a default of 2; only the value 0 sends a Play services
     * failure or a null token to the up-to-date screen.
     */
    private static int mRequestId;
    private static String mDomain;
    Bundle bundle = null;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.retrieve_token);
        mRequestId = getIntent().getIntExtra("com.motorola.blur.service.blur.upgrade.requestid", 2);
        // The Play services check runs first so that request id 0 without Play services ends on
        // the up-to-date screen before any state is read; for other ids the flow goes on
        // regardless.
        if(!googlePlayServicesAvaialble() && mRequestId == 0){
            showUptoDateScreen();
            finish();
            return;
        }
        mContext = this;
        mAppCategory = getIntent().getStringExtra("app_category");
        mAccountName = getIntent().getStringExtra("email_id");
        mDomain = getIntent().getStringExtra("domain");

        // An email_id extra skips the picker; an empty or absent one shows the picker and cancels
        // notification 2510.
        if (!TextUtils.isEmpty(mAccountName)) {
            new GetAuthTokenTask(getApplicationContext()).execute();
        } else {
            Logger.info("OtaApp", "AuthTokenProvider: no account is present, get account for request id " + mRequestId);
            takeAction();
            // Kept in a field so onDestroy can cancel the same notification once more when the
            // activity closes.
            mNotificationMgr = (NotificationManager)mContext.getSystemService(mContext.NOTIFICATION_SERVICE);
            mNotificationMgr.cancel(2510);
        }
    }

    private void takeAction(){
            pickGoogleAccount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The manager is only obtained when the account picker was shown
        if (mNotificationMgr != null) {
            mNotificationMgr.cancel(2510);
        }
    }

    private void pickGoogleAccount() {
        Intent accountSelector = AccountPicker.newChooseAccountIntent(null,null,
                new String[]{GoogleAuthUtil.GOOGLE_ACCOUNT_TYPE},false,
                getResources().getString(R.string.select_account, getDomainName()),
                null,null,null);
        startActivityForResult(accountSelector, ACTIVITY_RESULT_FROM_ACCOUNT_SELECTION_CODE);
    }

    /**
     * Chooses the name inserted into the picker title: "gmail.com" gives the google string, and
     * "motorola.com", any other domain or a null domain gives the motorola string.
     */
    private String getDomainName(){
        if("motorola.com".equals(mDomain)){
            return getResources().getString(R.string.motorola);
        } else if("gmail.com".equals(mDomain)){
            return getResources().getString(R.string.google);
        } else{
            return getResources().getString(R.string.motorola);
        }
    }

    /**
     * Two request codes drive the flow: a picked account is stored and the task started, granted
     * consent re-runs the task with the stored account, and cancelling either screen finishes the
     * activity; any other result code is ignored.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ACTIVITY_RESULT_FROM_ACCOUNT_SELECTION_CODE && resultCode == RESULT_OK) {
            mAccountName = data.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
            new GetAuthTokenTask(getApplicationContext()).execute();
        } else if (requestCode == ACTIVITY_RESULT_FROM_ACCOUNT_SELECTION_CODE && resultCode == RESULT_CANCELED) {
            Logger.info("OtaApp", "AuthTokenProvider: User canceled accountpicker");
            finish();
        } else if (requestCode == ACTIVITY_RESULT_GET_AUTH_TOKEN_CODE && resultCode == RESULT_OK) {
            new GetAuthTokenTask(getApplicationContext()).execute();
        } else if (requestCode == ACTIVITY_RESULT_GET_AUTH_TOKEN_CODE && resultCode == RESULT_CANCELED) {
            //If user cancelled authentication, we need to exit
            Logger.info("OtaApp", "AuthTokenProvider: Error while getting token. error: "
                    + (data != null ? data.getStringExtra("Error") : null));
            finish();
        }
    }


    /**
     * Runs on the task's background thread with the scope taken from the authscope extra. It
     * returns null in two cases: a user-recoverable error opens the consent screen, whose result
     * re-enters onActivityResult with code 2, and any other exception finishes the activity.
     */
    private String getAuthToken() {
        String token = null;
        try {
            token = GoogleAuthUtil.getToken(getApplicationContext(),
                    mAccountName,
                    getIntent().getExtras().getString("authscope"));
            Logger.info("OtaApp", " AuthToken received from server");
        } catch (UserRecoverableAuthException ure) {
            Logger.info("OtaApp", "start actvity for user's consent..");
             startActivityForResult(ure.getIntent(),ACTIVITY_RESULT_GET_AUTH_TOKEN_CODE);
        } catch (Exception ie) {
            Logger.info("OtaApp", "GoogleAuthException: Exception" + ie);
            finish();
        }
        return token;
    }


    /**
     * Static, so it can be read without an instance and returns null until an intent extra or the
     * picker has supplied a name.
     */
    public static String getAccountName() {
        return mAccountName;
    }


    class GetAuthTokenTask extends AsyncTask<Void,Void,String>{
        Context context =null;


        public GetAuthTokenTask(final Context context) {
            this.context = context;
        }


        @Override
        protected String doInBackground(final Void... params) {
            return getAuthToken();
        }


        /**
         * A token is broadcast and the activity closes; with a null token only request id 0 shows
         * the up-to-date screen, since the other null cases have already opened the consent screen
         * or finished.
         */
        protected void onPostExecute(final String authtoken) {
            if (authtoken != null) {
                final Intent intent = new Intent("com.motorola.ccc.ota.AUTH_TOKEN_RECEIVED");
                intent.putExtra("com.motorola.blur.service.blur.upgrade.interactive", getIntent().getBooleanExtra("com.motorola.blur.service.blur.upgrade.interactive", false));
                // Uses the same default of 2 as onCreate, so the receiver sees the same id this
                // activity acted on.
                intent.putExtra("com.motorola.blur.service.blur.upgrade.requestid", getIntent().getIntExtra("com.motorola.blur.service.blur.upgrade.requestid", 2));
                // The receiver must read the key spelled exactly as "auht_token".
                intent.putExtra("auht_token", authtoken);
                intent.putExtra("email_id",mAccountName);
                // The caller's app_category becomes the intent category, so only receivers
                // filtering on that category match.
                intent.addCategory(mAppCategory);
                // Restricting the broadcast to this package keeps the token from reaching other
                // apps.
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent);
                finish();
            } else if(mRequestId == 0) {
                showUptoDateScreen();
                finish();
            }
        }

    }

    private void showUptoDateScreen(){
        final Context context = OtaApplication.getGlobalContext();
        Intent uptodateintent = new Intent(context, UptoDateActivity.class);
        uptodateintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(uptodateintent);
    }

    /**
     * Any status other than SUCCESS counts as unavailable and its code is logged.
     */
    private boolean googlePlayServicesAvaialble(){
        final int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(OtaApplication.getGlobalContext());
        if(resultCode != ConnectionResult.SUCCESS){
            Logger.info("OtaApp", "isGooglePlayServicesAvailable , resultCode : "+resultCode);
            return false;
        }
        return true;
    }
}
