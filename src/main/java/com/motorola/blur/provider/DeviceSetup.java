/*
 * Defines the contract for a settings and accounts content provider: its authority and URIs, table
 * and column names with the SQL column list for each table, cursor projections with matching
 * column indexes, intent actions and extras, and the integer codes stored in those columns. The
 * static helpers read and write that provider through a ContentResolver: key/value app settings,
 * provider lookups with their capabilities, account id lookups, and unique account pretty names
 * derived from email addresses. Provider lookups share a static HashMap cache that getProviderInfo
 * fills through createProviderInfo, storing each entry under both the provider name and its
 * decimal id. Nothing here removes entries, so once a provider is cached it is not queried again.
 */
package com.motorola.blur.provider;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Patterns;

import com.motorola.blur.util.Logger;
import com.motorola.blur.util.StringUtils;

import java.util.HashMap;
import java.util.Set;

public final class DeviceSetup {
    public static final String AUTHORITY = "com.motorola.blur.setupprovider";

    public static final String PRIVACY_PROFILE_PREFS = "PRIVACY_PROFILE_PREFS";

    /**
     * Base for the table URIs below, each built from it with Uri.withAppendedPath, directly or
     * through another URI built the same way; Search is the one group that uses its own authority
     * instead.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://com.motorola.blur.setupprovider");

    public static final String TAG = "DeviceSetup";

    public static final String NOTIFY_URI_PATH = "notify";
    /**
     * Appends the single segment "notify" to CONTENT_URI, so this URI sits one path level below
     * the base.
     */
    public static final Uri NOTIFY_URI = Uri.withAppendedPath(CONTENT_URI,
            NOTIFY_URI_PATH);

    // Dirty flag for the database
    public static final String _DIRTY = "dirty";

    // A syncing flag
    public static final String _SYNCING = "syncing";

    // A sync_id field
    public static final String _SYNC_ID = "sync_id";

    // Moto Services Bundle keys and flags
    public static final String KEY_INTENT_USE_BROADCAST = "USE_BROADCAST";
    public static final String UPDATE_GAMS = "UPDATE_GAMS";

    // Intent action for test simulation
    public static final String TEST_ACTION = "com.motorola.setup.ACTION_TEST";

    public static final String ADD_SINGLE_ACCOUNT = "addSingleAccount";

    public static final int AUTH_TYPE_YAHOO = 40;

    public static final String GAMS_BLUR_TOKEN_TYPE = "gams.blur.provider";

    // accout type for Blur GAMS account
    public static final String GAMS_BLUR_AUTHENTICATOR_TYPE = "com.motorola.blur.provider";

    // account type for Blur Contact Adapter account
    public static final String BUA_ACCOUNT_TYPE = "com.motorola.android.buacontactadapter";
    public static final String BUA_ACCOUNT_MANAGE_ACTION =
            "com.motorola.BackupAssistanceClient.ACTION_PROVISION";

    // account type for Blur Service Dialing Numbers account
    public static final String SDN_ACCOUNT_TYPE = "com.motorola.ServiceDialingNumbers";

    // provider type for Visual Voice Mail
    public static final String VISUAL_VOICE_MAIL_TYPE = "Visual Voice Mail";

    // Blur Verizon accounts account type
    public static final String VMM_ACCOUNT_TYPE = "com.motorola.huxvmmaccount";

    // unconnected account type
    public static final String UNCONNECTED_ACCOUNT_TYPE = "com.motorola.blur.contacts.UNCONNECTED_ACCOUNT";

    // Account type for yahoo account
    public static final String YAHOO_ACCOUNT_TYPE = "com.motorola.blur.provider.yahoo";

    public static final String PRELOADED_ACCOUNT_TYPE = "com.motorola.contacts.preloaded";

    public static final String EMAIL_ACCOUNT_TYPE = "com.motorola.blur.provider.email";
    public static final String FIXEDEMAIL_ACCOUNT_TYPE = "com.motorola.blur.provider.fixedemail";

    public static final String ACTIVESYNC_ACCOUNT_TYPE = "com.motorola.blur.provider.activesync";
    public static final String HUX_PROVIDER = "hux";
    public static final String HUX_ACCOUNT_TYPE = "com.verizon.hux.email";

    /**
     * Reduces a provider's service capabilities to four flags: load returns a boolean array whose
     * slots are the PRIORITY_* constants, and sPriorityMap decides which capability codes set
     * which slot.
     */
    public static class ProviderCapabilities {

        /**
         * These are array slots, not ranks: each value is an index into the four-element array
         * that load returns, so they must stay within 0 to 3 and distinct from one another.
         */
        public static final int PRIORITY_ONE = 0;
        public static final int PRIORITY_TWO = 1;
        public static final int PRIORITY_THREE = 2;
        public static final int PRIORITY_FOUR = 3;

        private static final String[] PROJECTION = {
            Services.CAPABILITY
        };

        /**
         * One placeholder, bound in load to the provider id as a decimal string; it filters on the
         * services column providers_id.
         */
        private static final String SELECTION = Services.PROVIDERS_ID + " =?";

        /**
         * Maps a capability code to an array slot. POP3 and IMAP both map to PRIORITY_THREE, so
         * the result cannot tell them apart. Codes absent here, such as CAPABILITY_EMAIL_SMTP or
         * CAPABILITY_CONTACTS, set no slot at all.
         */
        private static final HashMap<Integer, Integer> sPriorityMap
            = new HashMap<Integer, Integer>();

        static {
            sPriorityMap.put(Capabilities.CAPABILITY_FRIEND_FEED, PRIORITY_ONE);
            sPriorityMap.put(Capabilities.CAPABILITY_SOCIAL_MESSAGING, PRIORITY_TWO);
            sPriorityMap.put(Capabilities.CAPABILITY_EMAIL_IMAP, PRIORITY_THREE);
            sPriorityMap.put(Capabilities.CAPABILITY_EMAIL_POP3, PRIORITY_THREE);
            sPriorityMap.put(Capabilities.CAPABILITY_PICTURES, PRIORITY_FOUR);
        }

        /**
         * Queries the services rows of one provider and sets the slot for each capability found in
         * sPriorityMap; a repeated capability just sets the same slot again. With a null cursor or
         * no rows, every slot stays false. Example: rows with capabilities 3, 4 and 10 set slots 2
         * and 0, giving {true, false, true, false}, because 4 is not mapped.
         */
        public static boolean[] load(Context context, long providerId) {
            Cursor cursor = context.getContentResolver().query(
                    Services.CONTENT_URI, PROJECTION, SELECTION,
                    new String[] { Long.toString(providerId) }, null);
            // Four slots, one per PRIORITY_* index, all false until a matching service row is
            // seen.
            boolean[] capabilities = new boolean[] {
                    false, false, false, false
            };

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // Column 0 is the only projected column, Services.CAPABILITY.
                    int capability = cursor.getInt(0);
                    // The containsKey check is needed because get returns null for an unmapped
                    // code, and unboxing that null as an array index would throw
                    // NullPointerException.
                    if (sPriorityMap.containsKey(capability)) {
                        capabilities[sPriorityMap.get(capability)] = true;
                    }
                }
                cursor.close();
            }

            return capabilities;
        }

    }

    /**
     * Setup type codes. NORMAL is 1, SILENT is 2 and DEFERRED is 3, so their numeric order differs
     * from the order they are declared in. getSetupTypeFromBuild returns SILENT_SETUP.
     */
    public static final int DEFERRED_SETUP = 3;
    public static final int NORMAL_SETUP = 1;
    public static final int SILENT_SETUP = 2;

    /**
     * Intent action strings grouped by purpose. ManageAccounts and PostSetup both reuse
     * Intent.ACTION_VIEW and differ only in their MIME TYPE.
     */
    public static final class Intents {
        public static final class AccountInsertion {
            public static final String ACTION = "com.motorola.setup.INSERT_ACCOUNT";
        }

        public static final class AccountSuccess {
            public static final String ACTION = "com.motorola.setup.ACCOUN_SUCCESS";
        }

        public static final class PrivacyPolicy {
            public static final String ACTION = "com.motorola.blur.setupprovider.VIEW_POLICY";
        }

        public static final class Setup {
            public static final String ACTION = "com.motorola.setup.SETUP_BLUR_ACCOUNT";
            public static final String EXTRA_APP_NAME = "app_name";
            public static final String EXTRA_MESSAGE = "message";
            public static final String EXTRA_MOTOID = "motoid";
            public static final String EXTRA_TITLE = "title";
            public static final String EXTRA_IS_INITIAL_SETUP_FLOW = "is_initial_setup_flow";
        }

        public static final class ManageAccounts {
            /**
             * TYPE is the same MIME string as Accounts.CONTENT_TYPE, but the two are separate
             * constants, so changing one leaves the other unchanged.
             */
            public static final String ACTION = Intent.ACTION_VIEW;
            public static final String TYPE = "vnd.android.cursor.dir/vnd.service.account";
        }

        public static final class ManageBlurAccount {
            public static final String ACTION = "com.motorola.setup.MANAGE_BLUR_ACCOUNT";
        }

        public static final class PostSetup {
            public static final String ACTION = Intent.ACTION_VIEW;
            public static final String TYPE = "vnd.android.cursor.item/vnd.motorola.post_setup_activity";
        }

        public static final class Activation {
            public static final String ACTION = "com.motorola.phone.activation";
        }

        /**
         * Action strings and the extra keys that go with them. TYPE_CHANGED below is a
         * String.format pattern, so String.format(TYPE_CHANGED, Capabilities.CAPABILITY_EMAIL)
         * yields an action ending in "capability.1".
         */
        public static final class AccountChanges {
            // Traditional broadcast actions
            public static final String SETTINGS_UPDATED = "com.motorola.setup.settings_update";
            public static final String ACCOUNT_UPDATED = "com.motorola.setup.account_update";

            // Intent.ActionForType: form the intent action based on the given type
            public static final String TYPE_CHANGED = "com.motorola.setup.changes.capability.%d";

            // Intent.Action: action to take when the state of an account has changed
            public static final String ACTION_CHANGED = "com.motorola.setup.changes.ACTION_CHANGED";

            // Intent.Action: action to take when an account is first added
            public static final String ACTION_INSERTED = "com.motorola.setup.changes.ACTION_INSERTED";

            // Intent.Action: action to take when an account had been updated
            public static final String ACTION_UPDATED = "com.motorola.setup.changes.ACTION_UPDATED";

            // Intent.Action: action to take when an account is deleted
            public static final String ACTION_DELETED = "com.motorola.setup.changes.ACTION_DELETED";

            // Intent.Action: action to take when an account has been validated
            public static final String ACTION_VALIDATED = "com.motorola.setup.changes.ACTION_VALIDATED";

            // Intent.Action: action to take when an account's settings have been reset
            public static final String ACTION_RESET = "com.motorola.setup.changes.ACTION_RESET";

            // Intent-Extra: the account's provider
            public static final String PROVIDER_ID = "provider_id";

            // Intent-Extra: the account that had changed
            public static final String ACCOUNT_ID = "account_id";

            // Intent-Extra: the active service associated with the account
            public static final String ACTIVE_SERVICE_ID = "_id";

            // Intent-Extra: the capability associated with the account
            public static final String CAPABILITY = "capability";

            // Type-Hux: the change type for Hux accounts
            public static final String TYPE_HUX = "com.motorola.setup.changes.capability.hux";
        }
    }

    public static final class Tombstones {
        public static final String TABLE_NAME = "tombstones";

        public static final String TABLE = "prev_table";
    }

    /**
     * Key/value settings table with one text name and one text value per row. The helpers below
     * look rows up by NAME and read only the first match; they rely on the UNIQUE(name) constraint
     * in TABLE_COLUMNS_INFO to keep one row per key.
     */
    public static final class AppSettings implements BaseColumns {
        /**
         * Sends a batch of key/value pairs to the resolve path under AppSettings, tagged with the
         * calling package.
         */
        public static class ConflictResolver {
            public static final String ACTION_RESOLVER = "com.motorola.blur.AppSettingsResolver";
            public static final String CONFLICT_PATH = "resolve";
            /**
             * Private, so callers reach this path only through resolveAppSettings; it is
             * AppSettings.CONTENT_URI plus the segment "resolve".
             */
            private static final Uri CONTENT_URI = Uri.withAppendedPath(AppSettings.CONTENT_URI, CONFLICT_PATH);
            public static final String EXTRA_CONFLICTS = "extra_conflicts";
            public static final String LOCAL_VALUE = "local_value";
            public static final String PACKAGE_PARAM = "package";
            public static final String SERVER_VALUE = "server_value";

            /**
             * Copies every bundle entry into ContentValues and issues one update on the resolve
             * URI, with the caller's package name as the package query parameter, for example
             * resolve?package=com.example.app. Bundle.getString yields null for entries that are
             * not strings, so such keys are sent with a null value. No selection is passed, and
             * the update's row count is not read.
             */
            public static void resolveAppSettings(final Context context,
                    final Bundle values) {
                final Set<String> keys = values.keySet();
                // Sized from the bundle so the map need not grow while copying.
                final ContentValues contentValues = new ContentValues(values.size());
                for (final String key : keys) {
                    String value = values.getString(key);
                    contentValues.put(key, value);
                }
                final Uri.Builder uriBuilder = CONTENT_URI.buildUpon();
                uriBuilder.appendQueryParameter(PACKAGE_PARAM, context.getPackageName());
                final Uri uri = uriBuilder.build();
                context.getContentResolver().update(uri, contentValues, null, null);
            }

            /**
             * Wraps one pair in a Bundle and delegates, so both overloads send the same kind of
             * update.
             */
            public static void resolveAppSettings(final Context context,
                    final String key, final String value) {
                final Bundle bundle = new Bundle();
                bundle.putString(key, value);
                resolveAppSettings(context, bundle);
            }
        }

        public static final String NAME = "name";
        public static final String VALUE = "value";
        public static final String TABLE_NAME = "app_settings";
        /**
         * SQL column definitions for the app_settings table, ending with the closing parenthesis
         * and semicolon. The UNIQUE(name) clause lets SQLite keep at most one row per key, which
         * the single-row reads below assume.
         */
        public static final String TABLE_COLUMNS_INFO =
                NAME + " text, " +
                VALUE + " text, " +
                "UNIQUE(" + NAME + "));" ;

        public static final Uri CONTENT_URI = Uri.withAppendedPath(DeviceSetup.CONTENT_URI, TABLE_NAME);

        /**
         * Shorthand for the String overload with a null default, so a missing key returns null.
         */
        public static final String getAppSettings(final ContentResolver cr, final String key) {
            return getAppSettings(cr, key, null);
        }

        public static final String getAppSettings(final ContentResolver cr, final String key, final String defaultValue) {
            // A null key is rejected up front with IllegalArgumentException instead of being sent
            // to the provider as a selection argument.
            if (key == null) {
                throw new IllegalArgumentException("App settings key is null");
            }

            Cursor cursor = cr.query(CONTENT_URI, new String [] { VALUE }, NAME + "=?", new String [] { key }, null);
            if (cursor != null) {
                try {
                    // Only the first row is read. A row that exists with a null value returns
                    // null, not defaultValue; the default applies only when no row matches or the
                    // cursor is null.
                    if (cursor.moveToFirst()) {
                        return cursor.getString(0);
                    }
                }
                finally {
                    // Runs after the value has been read, so the cursor is closed on both the
                    // found and not-found paths.
                    cursor.close();
                }
            }

            return defaultValue;
        }

        /**
         * Parses the stored string as a decimal int. A missing key, a stored null, or text that is
         * not an int, such as "1.5" or "abc", yields defaultValue; "42" yields 42. The
         * NumberFormatException is caught and ignored, which leaves value at the default.
         */
        public static final int getAppSettings(final ContentResolver cr, final String key, final int defaultValue) {
            int value = defaultValue;
            String appValue = getAppSettings(cr, key);
            if (appValue != null) {
                try {
                    value = Integer.parseInt(appValue);
                }
                catch (NumberFormatException exc) {
                }
            }

            return value;
        }

        /**
         * Reads the current value first, then inserts or updates, and returns whether a write was
         * made. Both steps go through the provider with the same NAME selection.
         */
        public static final boolean setAppSettings(final ContentResolver cr, final String key, final String value) {
            if (key == null) {
                throw new IllegalArgumentException("App settings key is null");
            }

            // isKeyFound is tracked apart from oldValue because a row can exist with a null value,
            // and that case must lead to an update rather than an insert.
            String oldValue = null;
            boolean isKeyFound = false;

            final String[] whereArgs = new String [] {key};
            final String[] projection = new String [] {VALUE};
            Cursor cursor = cr.query(CONTENT_URI, projection, NAME + "=?", whereArgs, null);
            if (cursor != null) {
                try {
                    if (cursor.moveToFirst()) {
                        isKeyFound = true;
                        oldValue = cursor.getString(0);
                    }
                }
                finally {
                    cursor.close();
                }
            }

            boolean changed = false;
            // No row exists for this key, so name and value are inserted, even when value is null.
            // changed follows the insert result, so a null returned URI reports false.
            if (!isKeyFound) {
                ContentValues values = new ContentValues();
                values.put(NAME, key);
                values.put(VALUE, value);
                changed = cr.insert(CONTENT_URI, values) != null;
            }
            else if (!(oldValue == null && value == null) && !(oldValue != null && value != null && oldValue.equals(value))) {
                ContentValues values = new ContentValues();
                values.put(VALUE, value);
                cr.update(CONTENT_URI, values, NAME+"=?", whereArgs);
                // Set to true without checking the update's row count.
                changed = true;
            }

            return changed;
        }
    }

    public static final class AuthenticatorFeatures {
        public static final String HIDDEN = "HIDDEN";
        public static final String DISABLED = "DISABLED";
        public static final String SINGLE_ACCOUNT = "SINGLE_ACCOUNT";

        /**
         * Allow to remove the account from the native settings UI
         */
        public static final String NATIVE_REMOVAL = "NATIVE_REMOVAL";

        /**
         * Does not allow the user to remove the account
         */
        public static final String REMOVAL_NOT_ALLOWED = "REMOVAL_NOT_ALLOWED";

        public static final String EDIT_ALLOWED = "EDIT_ALLOWED";
    }

    /**
     * Integer codes stored in Services.CAPABILITY and matched by ProviderCapabilities,
     * createProviderInfo, isFixedEmail and both hasCapability helpers. Changing a code would stop
     * those lookups from matching rows already stored with the old value.
     */
    public static final class Capabilities {
        public static final int CAPABILITY_NONE = 0;
        public static final int CAPABILITY_EMAIL = 1;
        public static final int CAPABILITY_EMAIL_POP3 = 2;
        public static final int CAPABILITY_EMAIL_IMAP = 3;
        public static final int CAPABILITY_EMAIL_SMTP = 4;
        public static final int CAPABILITY_CONTACTS = 5;
        public static final int CAPABILITY_PICTURES = 6;
        public static final int CAPABILITY_BLUR = 7;
        public static final int CAPABILITY_STATUS = 8;
        public static final int CAPABILITY_SOCIAL_MESSAGING = 9;
        public static final int CAPABILITY_FRIEND_FEED = 10;
        public static final int CAPABILITY_FRIENDS = 11;
        public static final int CAPABILITY_CALENDAR = 12;
        public static final int CAPABILITY_TASKS = 13;
        
        /**
         * Text names exist for only eight of the fourteen codes; NONE, POP3, IMAP, SMTP, BLUR and
         * FRIENDS have none here.
         */
        public static final String CAPABILITY_EMAIL_NAME = "email";
        public static final String CAPABILITY_STATUS_NAME = "status";
        public static final String CAPABILITY_PICTURES_NAME = "pictures";
        public static final String CAPABILITY_CONTACTS_NAME = "contacts";
        public static final String CAPABILITY_SOCIAL_MESSAGING_NAME = "social_messaging";
        public static final String CAPABILITY_FRIEND_FEED_NAME = "friendfeed";
        public static final String CAPABILITY_CALENDAR_NAME = "calendar";
        public static final String CAPABILITY_TASKS_NAME = "tasks";
    }

    public static final int ICON_NOT_FOUND = -1;

    // the state for the services table
    public static final int IS_CLEAN = 0;
    /**
     * Row states chained from IS_CLEAN, so the values are 0, 1 and 2; inserting a new state
     * between them would renumber the later ones.
     */
    public static final int IS_DIRTY = IS_CLEAN + 1;
    public static final int IS_INFLIGHT = IS_DIRTY + 1;

    /* The reasons why the setup was complete */
    public static final int SETUP_SKIPPED = 0;
    public static final int SETUP_COMPLETE = 1;

    /**
     * Contract for the providers table. The two getProviderInfo overloads find rows by id, as
     * providers/<id>, and by name, as providers/<name>.
     */
    public static final class Providers implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(DeviceSetup.CONTENT_URI, "providers");

        public static final Uri CONTENT_FILE_URI = Uri.withAppendedPath(DeviceSetup.CONTENT_URI, "files/providers");

        public static final String DEFAULT_SORT_ORDER = "Modified DESC";

        public static final String PROVIDER = "provider";
        public static final String PRETTY_NAME = "pretty_name";
        public static final String IMAGE_PATH = "path";
        public static final String UI_ORDER = "ui_order";
        public static final String LOGIN_LABEL = "login_label";
        public static final String FALLBACK_URL = "fallback_url";
        public static final String MULTIPLE_ACCOUNTS = "multiple_accounts";
        public static final String TABLE_NAME = "providers";
        public static final String PROVIDER_URL = "provider_url";
        public static final String PWD_STORAGE_POLICY = "pwd_storage_policy";
        /**
         * PROVIDER is the only not-null column. Every other field may be absent, so readers of
         * pretty_name and the other columns should expect null.
         */
        public static final String TABLE_COLUMNS_INFO =
                PROVIDER + " text not null, " +
                PRETTY_NAME +  " text, " +
                IMAGE_PATH + " text, " +
                UI_ORDER + " integer, " +
                LOGIN_LABEL + " text, " +
                FALLBACK_URL + " text, " +
                MULTIPLE_ACCOUNTS + " integer, " +
                PROVIDER_URL + " text, " +
                PWD_STORAGE_POLICY + " integer);";

        // known provider values
        public static final String PROVIDER_YAHOO = "yahoo";
        public static final String PROVIDER_GOOGLE = "google";
        public static final String PROVIDER_BLUR = "blur";
        public static final String PROVIDER_EMAIL = "email";
        public static final String PROVIDER_YOUTUBE = "youtube";
        public static final String PROVIDER_PICASA = "picasa";
        public static final String PROVIDER_FLICKR = "flickr";
        public static final String PROVIDER_LASTFM = "lastfm";
        public static final String PROVIDER_PHOTOBUCKET = "photobucket";
        public static final String PROVIDER_ACTIVESYNC = "activesync";
        public static final String PROVIDER_FACEBOOK = "facebook";

        // provider id to indicate the synthetized providers
        public static final long PSEUDO_ID_START = 0x7f000000;

        // provides the fixedemail provider
        public static final String PROVIDER_FIXEDEMAIL = "fixedemail";

        // Password Storage Policy
        public static final int STORE_CLEAR = 0;
        /**
         * Codes for the PWD_STORAGE_POLICY column, which AccountActiveServices.PROJECTION reads at
         * PWD_POLICY_IDX 24.
         */
        public static final int STORE_ENCRYPTED = 1;
        public static final int STORE_DUMMY = 2;
        public static final int STORE_CBC_ENCRYPTED = 3;
        public static final int STORE_CBC_ENCRYPTED_NOSYNC = 4;
        public static final int STORE_OAUTH = 5;
    }

    /**
     * Uses a separate authority, the base authority with ".search" appended, so these URIs do not
     * fall under DeviceSetup.CONTENT_URI.
     */
    public static final class Search {
        public static final Uri CONTENT_URI = Uri.parse("content://com.motorola.blur.setupprovider.search");
        public static final Uri ALL_ACCOUNTS = Uri.withAppendedPath(CONTENT_URI, "accounts");
        public static final Uri SPECIFIC_PROVIDER_IMAGE_SIZE = Uri.withAppendedPath(CONTENT_URI, "providers");
    }

    /**
     * PNG file-name suffixes, one per image size, plus path segment names.
     */
    public static final class ImageSizes {
        public static final String FILE = "files";
        public static final String LIST_PATH = "_list.png";
        public static final String MENU_PATH = "_menu.png";
        public static final String STATUS_PATH = "_status.png";
        public static final String THUMB_PATH = "_thumb.png";
        public static final String IMAGE_SIZE_PATH = "image";

        public static final class ImageSizeSet {
            /**
             * The order must match the *_IDX constants below; for example, SUFFIXES[MENU_IDX] is
             * "_menu.png". SIZE equals the array length, 4.
             */
            public static final String[] SUFFIXES = new String[] {
                LIST_PATH, MENU_PATH, STATUS_PATH, THUMB_PATH
            };

            public static final int SIZE = 4;
            public static final int LIST_IDX = 0;
            public static final int MENU_IDX = 1;
            public static final int STATUS_IDX = 2;
            public static final int THUMB_IDX = 3;
        }
    }

    /**
     * Contract for the accounts table. Each row links an email address and display names to a
     * provider through PROVIDERS_ID.
     */
    public static final class Accounts implements BaseColumns {
        public static final Uri CONTENT_URI =
                Uri.withAppendedPath(DeviceSetup.CONTENT_URI, "accounts");
        public static final Uri EMAIL_ACCOUNTS_CONTENT_URI =
                Uri.withAppendedPath(DeviceSetup.CONTENT_URI, "emailaccounts");

        public static final Uri TEMP_FILE_URI = Uri.withAppendedPath(DeviceSetup.CONTENT_URI,
               "tempfiles");

        /**
         * Nested under accounts rather than the base, as accounts/names; CONTENT_URI_UNIQUE_EMAILS
         * is likewise accounts/unique.
         */
        public static final Uri NAMED_ACCOUNTS_CONTENT_URI =
                Uri.withAppendedPath(CONTENT_URI, "names");

        public static final Uri CONTENT_URI_UNIQUE_EMAILS = Uri.withAppendedPath(
                CONTENT_URI, "unique");

        public static final String DEFAULT_SORT_ORDER = "modified DESC";

        // client specific mime type
        public static final String CONTENT_TYPE =
                "vnd.android.cursor.dir/vnd.service.account";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.service.account";

        // account specific mime type for fix email accounts
        public static final String FIXEDEMAIL_CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.service.account.fixedemail";

        // account specific mime type for activesync accounts
        public static final String ACTIVESYNC_CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.service.account.activesync";

        // account specific mime type for email accounts
        public static final String EMAIL_CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.service.account.email";

        // account specific mime type for holding huxemail accounts
        public static final String HUXEMAIL_CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.service.account.huxemail";


        public static final String YAHOO_CONTENT_ITEM_TYPE =
            "vnd.android.cursor.item/vnd.service.account.yahoo";

        /**
         * The value 255, the same as SyncConnect.SYNC_ANY; TABLE_COLUMNS_INFO uses it as the
         * column default.
         */
        public static final int SYNC_CONNECT_DEFAULT_VALUE = 0xFF;

        // the provider's ID
        public static final String PROVIDERS_ID = "provider_id";

        // the email that the account credentials provide
        public static final String EMAIL_ADDRESS = "email_address";

        // the name that the user provides to the account
        public static final String USER_PRETTY_NAME = "user_pretty_name";

        // the name that the providers provide to the account
        public static final String ACCOUNT_PRETTY_NAME = "account_pretty_name";

        // sync connection type
        public static final String SYNC_CONNECT = "sync_connection";

        // Auto Download Allowed on WiFi network.
        public static final String ATTACH_AUTO_DL_WIFI = "attach_autodl_wifi";

        // The default value to AttAutoDownloadValues interface
        public static final int ATTACH_AUTO_DL_WIFI_DEFAULT_VALUE =
            AttAutoDownloadValues.ENABLED;

        // the state.
        public static final String STATE = "state";

        // The default value for STATE column.
        public static final int STATE_DEFAULT_VALUE = State.ENABLED;

        // Defines available states for an account.
        public static final class State {
            /* The account is disabled. */
            public static final int DISABLED = 0;

            /* The account is enabled. */
            public static final int ENABLED = 1;

            /* The account is invisible. */
            public static final int INVISIBLE = 2;
        }

        public static final String ALIASES = "aliases";

        // Possible values for ATTACH_AUTO_DL_WIFI column.
        public interface AttAutoDownloadValues {
            /**
             * Never downloads attachments automatically on WiFi.
             */
            public static final int DISABLED = 0;

            /**
             * Downloads all attachments automatically on WiFi.
             */
            public static final int ENABLED = 1;
        }

        /**
         * Account type passed to AccountManager when checking for the registered account; it is
         * not a column of any table here.
         */
        public static final String MOTHER_USER_CREDS_TYPE =
            "com.motorola.blur.service.bsutils.MOTHER_USER_CREDS_TYPE";

        public static final String TABLE_NAME = "accounts";
        /**
         * Defaults are concatenated as decimal numbers: sync_connection gets "default 255", while
         * attach_autodl_wifi and state get "default 1". Rows inserted without those values
         * therefore start with SYNC_ANY, with auto-download enabled and in State.ENABLED.
         */
        public static final String TABLE_COLUMNS_INFO =
                PROVIDERS_ID + " integer, " +
                EMAIL_ADDRESS + " text," +
                USER_PRETTY_NAME + " text, " +
                ACCOUNT_PRETTY_NAME + " text," +
                SYNC_CONNECT + " integer default " + SYNC_CONNECT_DEFAULT_VALUE + "," +
                ATTACH_AUTO_DL_WIFI + " integer default " +
                ATTACH_AUTO_DL_WIFI_DEFAULT_VALUE + "," +
                STATE + " integer default " + STATE_DEFAULT_VALUE + "," +
                ALIASES + " text);";

        /**
         * True only when exactly one account of MOTHER_USER_CREDS_TYPE is registered; none, or two
         * or more, both give false.
         */
        public static final boolean hasBlurAccount(final Context context) {
            final AccountManager manager = AccountManager.get(context);
            final Account[] accounts = manager.getAccountsByType(MOTHER_USER_CREDS_TYPE);
            return accounts.length == 1;
        }
    }

    /**
     * Contract for the services table: each row is one capability a provider offers, with its
     * server address, port and settings. The capability helpers filter it by PROVIDERS_ID.
     */
    public static final class Services implements BaseColumns {
        public static final Uri CONTENT_URI = Uri.withAppendedPath(DeviceSetup.CONTENT_URI, "services");

        public static final Uri PROVIDER_SERVICES_URI =
                Uri.withAppendedPath(DeviceSetup.CONTENT_URI, "services_by_provider");

        /**
         * The bare path segment that PROVIDER_SERVICES_URI appends to the base URI.
         */
        public static final String PROVIDER_SERVICES_PATH = "services_by_provider";

        // traditional mime type
        public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.service.settings";

        public static final String CONTENT_ITEM_TYPE =
                "vnd.android.cursor.item/vnd.service.settings";

        public static final String DEFAULT_SORT_ORDER = "Modified DESC";

        // service columns
        public static final String PROVIDERS_ID = "providers_id";
        public static final String PRETTY_NAME = "pretty_name";
        public static final String SERVER_ADDRESS = "server_address";
        public static final String SERVER_PORT = "server_port";
        public static final String CAPABILITY = "capability";
        public static final String SECURE = "secure";
        public static final String IMAGE_PATH = "path";
        public static final String AUTHENTICATION_TYPE = "auth_type";

        // specific settings for this particular service
        public static final String SETTINGS = "settings";

        // service email pattern
        public static final String EMAIL_PATTERN = "email_pattern";

        // service login replacement
        public static final String LOGIN_REPLACEMENT = "login_replacement";

        public static final String TABLE_NAME = "services";
        /**
         * This column is providers_id, plural, whereas Accounts.PROVIDERS_ID is provider_id;
         * queries must use the constant of the table they filter.
         */
        public static final String TABLE_COLUMNS_INFO =
                PROVIDERS_ID + " integer, " +
                CAPABILITY + " integer, " +
                SERVER_ADDRESS + " text, " +
                SERVER_PORT + " integer, " +
                SECURE + " integer, " +
                IMAGE_PATH + " text," +
                PRETTY_NAME + " text, " +
                AUTHENTICATION_TYPE + " integer, " +
                SETTINGS + " text, " +
                EMAIL_PATTERN + " text, " +
                LOGIN_REPLACEMENT + " text);";
    }

    /**
     * Contract for active_services, the rows that bind a service to an account with credentials
     * and per-account policies.
     */
    public static final class ActiveServices implements BaseColumns {
        public static final String DEFAULT_SORT_ORDER = "Modified DESC";

        public static final Uri CONTENT_URI =
            Uri.withAppendedPath(DeviceSetup.CONTENT_URI, "activeservices");

        /**
         * The accounts segment beneath activeservices. ActiveServices.hasCapability queries it,
         * filtering on and projecting the Services capability column.
         */
        public static final Uri BY_ACCOUNT_CONTENT_URI =
            Uri.withAppendedPath(CONTENT_URI, "accounts");

        public static final Uri BY_ACCOUNT_POLICY_CONTENT_URI =
                Uri.withAppendedPath(CONTENT_URI, "policy/accounts");

        public static final int BLUR_ACCOUNT_ID = -1;
        public static final String SERVICE_ID = "service_id";
        /**
         * ACCOUNT_ID and ACCOUNT both name the column "account", so either constant selects the
         * same data.
         */
        public static final String ACCOUNT_ID = "account";
        public static final String USERNAME = "username";
        public static final String PASSWORD = "password";
        public static final String PASSWORD_NOSYNC = "password_nosync";
        public static final String ACCOUNT = "account";
        public static final String MAX_SIZE = "max_size";
        public static final String POLLING_INTERVAL = "polling_interval";
        public static final String RETENTION_POLICY = "retention_policy";
        public static final String SECURITY_POLICY = "security_policy";
        public static final String VERIFY_CA = "verify_ca";
        public static final String ERROR = "error";

        /**
         * Codes for the ERROR column.
         */
        public static final int ERROR_NONE = 0;
        public static final int ERROR_BAD_CREDS = 1;
        public static final int ERROR_MOVED = 2;

        public static final int VALIDATION_NOT_REQUIRED = 0;
        public static final int VALIDATION_REQUIRED = 1;

        public static final String TABLE_NAME = "active_services";
        public static final String TABLE_COLUMNS_INFO =
            SERVICE_ID + " integer, " +
            ERROR + " text, " +
            ACCOUNT + " integer, " +
            USERNAME + " text, " +
            PASSWORD + " text, " +
            MAX_SIZE + " integer, " +
            POLLING_INTERVAL + " integer, " +
            RETENTION_POLICY + " integer, " +
            VERIFY_CA + " integer, " +
            SECURITY_POLICY + " integer, " +
            PASSWORD_NOSYNC + " integer);";

        /** Return true if the user has an active service whose capability
         *  matches 'capability'.
         */
        public static boolean hasCapability(ContentResolver   cr,
                                            int               capability) {
            boolean  result    = false;
            // The capability is an int, so it is written into the selection directly instead of
            // being bound as an argument, for example "capability=1".
            String   selection = "capability=" + capability;
            Cursor   c;

            // Unlike DeviceSetup.hasCapability, this ignores providers and checks rows of the
            // by-account view, so it answers for all active services together.
            c = cr.query(BY_ACCOUNT_CONTENT_URI,
                         new String[] { DeviceSetup.Services.CAPABILITY },
                         selection,
                         null,
                         null);

            if (c != null) {
                // Any row counts as a match; a null cursor leaves result false.
                result = (c.getCount() > 0);
                c.close();
            }

            return result;
        }
    }

    /**
     * Retention codes per account kind; each nested class defines its own numbering and default.
     */
    public static final class RetentionPolicies {
        public static final class Pop {
            public static final int ONE_WEEK = 0;
            public static final int TWO_WEEKS = 1;
            public static final int ONE_MONTH = 2;
            public static final int TWO_MONTHS = 3;
            public static final int NEVER = 4;

            /**
             * ONE_MONTH, code 2.
             */
            public static final int DEFAULT = Pop.ONE_MONTH;
        }

        /**
         * Two numberings meet here: the retention policy codes below and the sync amounts in the
         * comment further down, where 0 means all. The two static methods translate between them.
         */
        public static final class ActiveSync {

            /**
             * THREE_DAYS must be declared before DEFAULT, which reads it by simple name; Java
             * rejects that as an illegal forward reference otherwise.
             */
            public static final int THREE_DAYS = 1;
            public static final int DEFAULT = THREE_DAYS;

            public static final int ONE_DAY = 0;
            public static final int ONE_WEEK = 2;
            public static final int TWO_WEEKS = 3;
            public static final int ONE_MONTH = 4;
            public static final int ALL = 5;

            /*
             * Sync amounts: 0 all, 1 one day, 2 three days, 3 one week,
             * 4 two weeks, 5 one month.
             */
            public static int retentionPolicyToSyncAmount(final int retentionPolicy) {
                // Maps a policy to a sync amount. DEFAULT shares a case with default, so
                // THREE_DAYS (1) and any unknown code both give 2. Examples: ONE_DAY 0 gives 1,
                // ONE_MONTH 4 gives 5, ALL 5 gives 0, and 9 gives 2.
                int result = 2;
                switch (retentionPolicy) {
                    case DEFAULT:
                    default:
                        result = 2;
                        break;
                    case ONE_DAY:
                        result = 1;
                        break;
                    case ONE_WEEK:
                        result = 3;
                        break;
                    case TWO_WEEKS:
                        result = 4;
                        break;
                    case ONE_MONTH:
                        result = 5;
                        break;
                    case ALL:
                        result = 0;
                        break;

                }
                return result;
            }

            public static int syncAmountToRententionPolicy(final int syncAmount) {
                // Maps a sync amount back to a policy, the inverse of retentionPolicyToSyncAmount.
                // Amounts 0 to 5 round-trip; for example, amount 5 gives ONE_MONTH 4, which maps
                // back to 5. Any other amount, say 7, gives DEFAULT, THREE_DAYS.
                int result = DEFAULT;
                switch (syncAmount) {
                    case 2:
                        result = THREE_DAYS;
                        break;
                    case 1:
                        result = ONE_DAY;
                        break;
                    case 3:
                        result = ONE_WEEK;
                        break;
                    case 4:
                        result = TWO_WEEKS;
                        break;
                    case 5:
                        result = ONE_MONTH;
                        break;
                    case 0:
                        result = ALL;
                        break;
                }
                return result;
            }
        }

        public static final class Imap {
            /**
             * IMAP codes; the default is code 0.
             */
            public static final int TWENTY_FIVE = 0;
            public static final int FIFTY = 1;
            public static final int ONE_HUNDRED = 2;

            public static final int DEFAULT = Imap.TWENTY_FIVE;
        }
    }

    /**
     * Column lists for joined queries, each paired with index constants that must equal the
     * column's position in PROJECTION.
     */
    public static final class Projections {
        public static final class NamedAccounts {
            /**
             * Index constants for NamedAccounts.PROJECTION, one per element.
             */
            public static final int ACCOUNT_ID_IDX = 0;

            public static final int PROVIDER_PRETTY_NAME_IDX = 1;
            public static final int PROVIDERS_ID_IDX = 2;
            public static final int EMAIL_ADDRESS_IDX = 3;
            public static final int USER_PRETTY_NAME_IDX = 4;
            public static final int ACCOUNT_PRETTY_NAME_IDX = 5;
            public static final int PROVIDER_IDX = 6;

            /**
             * The _id and pretty_name entries are qualified with their table and aliased, so a
             * join of accounts and providers returns the accounts id under _id and the provider's
             * display name under pretty_name. Adding a column anywhere but the end shifts the
             * positions of the columns after it, and every index constant from that point must
             * change.
             */
            public static String [] PROJECTION = {
                Accounts.TABLE_NAME + "." + Accounts._ID + " AS _id", // acc_id (0)
                Providers.TABLE_NAME + "." + Providers.PRETTY_NAME + " AS pretty_name", // pp_name (1)
                Accounts.PROVIDERS_ID, // provider's ID (2)
                Accounts.EMAIL_ADDRESS, // the email address used (3)
                Accounts.USER_PRETTY_NAME, // the account user's pretty name (4)
                Accounts.ACCOUNT_PRETTY_NAME, // the account's pretty name (5)
                Providers.PROVIDER, // the provider (6)
            };
        }

        public static final class AccountActiveServices {
            /**
             * Declared out of order; each must equal its column's position among the 26 PROJECTION
             * entries. For example, PASSWORD_IDX 2 is ActiveServices.PASSWORD, ACCOUNT_ID_IDX 11
             * is the account column, and ATTACH_AUTO_DL_WIFI_IDX 25 is the last entry.
             */
            public static final int PASSWORD_IDX = 2;
            public static final int SECURITY_POLICY_IDX = 19;
            public static final int PWD_POLICY_IDX = 24;
            public static final int PROVIDER_PRETTY_NAME_IDX = 6;
            public static final int ACCOUNT_PRETTY_NAME_IDX = 16;
            public static final int USER_PRETTY_NAME_IDX = 15;
            public static final int VERIFY_CA_IDX = 20;
            public static final int PROVIDERS_ID_IDX = 4;
            public static final int SERVICE_ID_IDX = 0;
            public static final int ACTIVE_SERVICE_ID_IDX = 5;
            public static final int SERVER_PORT_IDX = 9;
            public static final int PROVIDER_IDX = 21;

            public static final int SECURE_IDX = 7;
            public static final int CAPABILITY_IDX = 8;
            public static final int SETTINGS_IDX = 10;
            public static final int SERVER_ADDRESS_IDX = 3;
            public static final int ACCOUNT_ID_IDX = 11;
            public static final int ERROR_IDX = 12;
            public static final int USERNAME_IDX = 1;
            public static final int MAX_SIZE_IDX = 13;
            public static final int EMAIL_ADDRESS_IDX = 14;
            public static final int RETENTION_POLICY_IDX = 17;
            public static final int AUTHENTICATION_TYPE_IDX = 18;
            public static final int SYNC_CONNECT_IDX = 22;
            public static final int ALIASES_IDX = 23;
            public static final int ATTACH_AUTO_DL_WIFI_IDX = 25;

            /**
             * ActiveServices._ID is qualified and aliased to _id, so the cursor's _id is the
             * active service row, read at ACTIVE_SERVICE_ID_IDX 5, not the account or provider id.
             * Append new columns at the end, or every later index constant must move.
             */
            public static final String [] PROJECTION = {
                    // The service and active_service
                    ActiveServices.SERVICE_ID, // service_id
                    ActiveServices.USERNAME, // username
                    ActiveServices.PASSWORD, // password
                    Services.SERVER_ADDRESS, // server_address
                    Services.PROVIDERS_ID, // providers_id
                    ActiveServices.TABLE_NAME + "." + ActiveServices._ID + " AS _id", // _id
                    Providers.TABLE_NAME + "." + Providers.PRETTY_NAME + " AS pretty_name", // pretty_name
                    Services.SECURE, // secure
                    Services.CAPABILITY, // capability
                    Services.SERVER_PORT, // server_port
                    Services.SETTINGS, // settings
                    ActiveServices.ACCOUNT, // account
                    ActiveServices.ERROR, // error
                    ActiveServices.MAX_SIZE, // max_size
                    Accounts.EMAIL_ADDRESS, // the email address used
                    Accounts.USER_PRETTY_NAME, // the name that the user provides
                    Accounts.ACCOUNT_PRETTY_NAME, // the name that the provider provides
                    ActiveServices.RETENTION_POLICY, // retention_policy
                    Services.AUTHENTICATION_TYPE,
                    ActiveServices.SECURITY_POLICY, // security policy
                    ActiveServices.VERIFY_CA, // verify : the server certificate
                    Providers.PROVIDER, // the provider
                    Accounts.SYNC_CONNECT,
                    Accounts.ALIASES, // the alias
                    Providers.PWD_STORAGE_POLICY,
                    Accounts.ATTACH_AUTO_DL_WIFI, // the auto download-on-wifi policy
            };
        }
    }

    public static final class SettingsKeyValues {
        public static final String SETUP_COMPLETED_KEY = "setup_completed";
        public static final String TOS_ACCEPTED_KEY = "tos_accepted";
        public static final String PRIVACY_PROFILE_TAG_BLACKLIST_KEY = "privacy_profile_tag_blacklist";
        public static final String PRIVACY_PROFILE_NAME_KEY = "privacy_profile_name";
        public static final String ANALYTICS_ACCEPTED_KEY = "com.motorola.analytics.ada_accepted";
    }

    public static final class PrivacyProfileName {
        public static final String PROFILE_NONE = "none";
        public static final String PROFILE_ADVANCED = "advanced";
        public static final String PROFILE_SUPPORT = "support";
        public static final String PROFILE_STANDARD = "standard";
    }

    // Comma-separated analytics tags blacklisted for each privacy profile.
    public static final class PrivacyProfileTagBlacklist {
        /**
         * Each value is one comma-separated string with no spaces, so splitting on "," yields the
         * tags. Every concatenated piece except the last ends with a comma; a piece without one
         * would fuse two tags.
         */
        public static final String STANDARD_BLACKLIST = "MOT_CA_LOC,CALL_PERF_DEVICE_LOC," +
            "CALL_PERF_STATS_SUCCESS,CALL_PERF_DATA_STATS,HO_STAT";

        public static final String ADVANCED_BLACKLIST = "";

        public static final String SUPPORT_BLACKLIST = "BLUR_APP_STATS," +
                "MOT_APP_STATS,MOT_CA_LOC,MOT_CONTACT_STATS_L2," +
                "MOT_CONTACTS_STATS_L2,MOT_DEVICE_ACCUM_STATS," +
                "MOT_DEVICE_KPI_L1,MOT_DEVICE_KPI_L2,MOT_DEVICE_KPI_L3," +
                "MOT_DEVICE_STATS_MM," +
                "MOT_HOME_STATS_L1,MOT_HOME_STATS_L2,MOT_KPI_STATS_L1," +
                "MOT_DEVICE_STATS_CAM,CALL_PERF_STATS,CALL_PERF_DEVICE_LOC,"+
                "CALL_PERF_HO_SUCCESS,CALL_PERF_STATS_SUCCESS,CALL_PERF_DATA_STATS,HO_STAT,"+
                "BLUR_APP_USAGE,BROWSER_TIME_LANDSCAPE,BROWSER_TIME_PORTRAIT";

        public static final String NONE_BLACKLIST = "BLUR_APP_STATS," +
            "MOT_APP_STATS,MOT_BRW_STATS_L1,MOT_BRW_STATS_L2,MOT_BRW_STATS_L3," +
            "MOT_CA_LOC,MOT_CA_STATS_L1,MOT_CA_STATS_L2,MOT_CA_STATS_L3," +
            "MOT_CA_STATS_L4,MOT_CA_STATS_L5,MOT_CA_STATS_L6," +
            "MOT_CALL_STATS_L1,MOT_CALL_STATS_L2,MOT_CONTACT_STATS_L2," +
            "MOT_CONTACTS_STATS_L2,MOT_DEVICE_ACCUM_STATS,"+
            "MOT_DEVICE_KPI_L1,MOT_DEVICE_KPI_L2,MOT_DEVICE_KPI_L3," +
            "MOT_DEVICE_STATS,MOT_DEVICE_STATS_KBD," +
            "MOT_DEVICE_STATS_L1,MOT_DEVICE_STATS_L2,MOT_DEVICE_STATS_L3,"+
            "MOT_DEVICE_STATS_MM,MOT_DEVICE_STATS_PERF," +
            "MOT_HOME_STATS_L1,MOT_HOME_STATS_L2,MOT_KPI_STATS_L1,"+
            "MOT_MEDIA_STATS_L1,MOT_MEDIA_STATS_L2,"+
            "MOT_MEDIA_STATS_L3,MOT_MEDIA_STATS_L4,MOT_MSG_STATS_L1,"+
            "MOT_MSG_STATS_L2,MOT_MSG_STATS_L3,MOT_MSG_STATS_L4,"+
            "MOT_DEVICE_STATS_CAM,CALL_PERF_STATS,CALL_PERF_DEVICE_LOC,"+
            "CALL_PERF_HO_SUCCESS,CALL_PERF_STATS_SUCCESS,CALL_PERF_DATA_STATS,HO_STAT,"+
            "BLUR_APP_USAGE,BROWSER_TIME_LANDSCAPE,BROWSER_TIME_PORTRAIT";
    }

    /**
     * Values for the accounts sync_connection column. SYNC_ANY equals
     * Accounts.SYNC_CONNECT_DEFAULT_VALUE, so new rows default to it.
     */
    public static final class SyncConnect {
        public static final int SYNC_ANY = 0xFF;
        public static final int SYNC_NONE = 0;
        public static final int SYNC_CELL = 1;
        public static final int SYNC_WIFI = 2;
    }

    // SettingsKey.HOME_SCREEN_POLICY: Defines the key for the home screen
    // policy extra intent
    public static final String EXTRA_HOME_SCREEN_POLICY = "home_screen_policy";
    public static final String EXTRA_SETUP_STATE = "setup_state";

    // Defines available value for the home screen policy setting
    // If home screen policy set to SERVER stored home screen layout should be
    // loaded from server.
    public static final int HOME_SCREEN_POLICY_SERVER = 0;
    // If home screen policy set to LOCAL local home screen layout should be used.
    public static final int HOME_SCREEN_POLICY_LOCAL = 1;

    public static final String ACCOUNTS_SYNC_COMPLETE_ACTION =
            "com.motorola.blur.setupprovider.sync_complete";
    public static final String ACCESS_ACCOUNTS_PERMISSION =
            "com.motorola.blur.setupprovider.Permissions.ACCESS_ACCOUNTS";

    public static final String OVERRIDE_FILE_DIR = "/sdcard/prefsetup";
    public static final String OVERRIDE_FILENAME = "SetupPref.properties";

    /**
     * The intent action which will be broadcaset to receivers upon completion of account setup.
     */
    public static final String ACTION_ACCOUNT_SETUP_COMPLETE =
            "com.motorola.blur.setupprovider.action.ACCOUNT_SETUP_COMPLETE";

    /**
     * The intent action which will be broadcaset to receivers upon forced post setup.
     */
    public static final String ACTION_POST_SETUP =
            "com.motorola.blur.setupprovider.action.POST_SETUP";

    /**
     * The uri of table containing the tracking information for the Setup.
     */
    public static final Uri SYNC_INFO_CONTENT_URI = Uri.withAppendedPath(DeviceSetup.CONTENT_URI,
            "sync");

    // The system property for silent setup
    public static final String SILENT_SETUP_BUILD_PROPERTY = "ro.mot.setuptype";

    public static final String SetupType = "SetupType";

    // Pretty name kept with this exact spelling
    public static final String PRETTY_NAME_T_ONLINE = "T-Online";

    /**
     * Two placeholders: the pretty name to match and an account _id to exclude, so an account
     * being renamed is not counted as its own duplicate.
     */
    private static final String PRETTY_NAME_SELECTION = DeviceSetup.Accounts.ACCOUNT_PRETTY_NAME
            + " = ? AND " + DeviceSetup.Accounts._ID + " != ?";

    /**
     * Projections and selections shared by hasCapability and createProviderInfo.
     * CAPABILITY_SELECTION binds the provider id and then the capability, in that order.
     */
    protected static final String[] ID_PROJECTION = { Services._ID };

    protected static final String[] PROVIDER_NAME_PROJECTION = { Providers.PROVIDER};
    protected static final String[] PROVIDER_PRETTY_NAME_PROJECTION = { Providers.PRETTY_NAME};
    protected static final String[] PROVIDER_INFO_PROJECTION = {
        Providers._ID, Providers.PROVIDER, Providers.PRETTY_NAME
    };

    /**
     * PROVIDER_CAPABILITIES_SELECTION binds only the provider id, so createProviderInfo sees every
     * capability of the provider.
     */
    protected static final String[] PROVIDER_CAPABILITIES_PROJECTION = { Services.CAPABILITY };
    protected static final String PROVIDER_CAPABILITIES_SELECTION =
            Services.PROVIDERS_ID + "=?";
    protected static final String CAPABILITY_SELECTION =
            Services.PROVIDERS_ID + "=? AND " + Services.CAPABILITY + "=?";

    /**
     * Shared provider cache. createProviderInfo stores each ProviderInfo twice, under its name and
     * under its decimal id string, so a provider with id 5 and name "email" is found by either
     * "email" or "5". A lookup that finds no row stores nothing.
     */
    private static final HashMap<String, ProviderInfo> cache = new HashMap<String, ProviderInfo>();

    /**
     * Holds the provider id, name and pretty name, fixed at construction, plus two capability
     * flags that only createProviderInfo sets through the private setters.
     */
    public static final class ProviderInfo {
        private final long mId;
        private final String mName;
        private final String mPrettyName;

        private boolean mHasFriendsCapability;

        private boolean mHasSMTPCapability;

        public ProviderInfo(long id, String name, String prettyName) {
            mId = id;
            mName = name;
            mPrettyName = prettyName;
        }

        public long getId() {
            return mId;
        }

        public String getName() {
            return mName;
        }

        public String getPrettyName() {
            return mPrettyName;
        }

        private void setFriendsCapability(boolean hasFriendsCapability) {
            mHasFriendsCapability = hasFriendsCapability;
        }

        public boolean hasFriendsCapability() {
            return mHasFriendsCapability;
        }

        /**
         * True when the provider had a CAPABILITY_EMAIL_SMTP service at the time this object was
         * built.
         */
        public boolean hasHasSMTPCapability() {
            return mHasSMTPCapability;
        }

        private void setSMTPCapability(boolean hasSMTPCapability) {
            mHasSMTPCapability = hasSMTPCapability;
        }
    }

    public static final String createPrettyName(final String emailAddress, final Context context) {
        // With no '@', indexOf returns -1 and atPoint is 0, so the span starts at the beginning of
        // the address.
        final int atPoint = emailAddress.indexOf('@') + 1;
        int dotPoint = emailAddress.lastIndexOf('.');
        // Keeps substring valid: a last dot before the '@', or no dot at all (-1), would give an
        // end below the start. Example: "jane@example" has no dot, so the span runs to the end and
        // is "example".
        if (dotPoint < atPoint) {
            dotPoint = emailAddress.length();
        }
        final StringBuilder builder = new StringBuilder();

        String firstPiece = null;
        String tempString = emailAddress.substring(atPoint, dotPoint);
        if (!TextUtils.isEmpty(tempString)) {
            final String[] parts = tempString.split("\\.");
            final int numParts = parts.length;
            if (numParts > 0) {
                for (int i = numParts - 1; i >= 0; i--) {
                    final String piece = parts[i];
                    // && binds tighter than ||, so i == 0 accepts the leftmost label even if it is
                    // empty or a top-level domain. Once split yields at least one label, the loop
                    // always sets firstPiece.
                    if (TextUtils.isEmpty(piece) == false
                            && !Patterns.TOP_LEVEL_DOMAIN.matcher(piece).matches() || i == 0) {
                        firstPiece = piece;
                        break;
                    }
                }
            }
        }
        // Reached when the span is empty, when split left no labels because the span held only
        // dots, or when the chosen leftmost label was empty. The unsplit span is then used as is,
        // so for "jane@.com" it is the empty string.
        if (TextUtils.isEmpty(firstPiece)) {
            firstPiece = emailAddress.substring(atPoint, dotPoint);
        }
        // A case-insensitive match is replaced by the pretty-name constant itself, so its exact
        // capitalization is kept instead of the title-cased form.
        if (StringUtils.equalsIgnoreCase(firstPiece, PRETTY_NAME_T_ONLINE)) {
            builder.append(PRETTY_NAME_T_ONLINE);
        } else {
            builder.append(StringUtils.toTitleCase(firstPiece));
        }

        // Length of the base name before any number; each round deletes from here to strip the
        // previous number.
        final int newPieceStart = firstPiece != null ? firstPiece.length() : 0;
        int suffix = 0;

        // Each round queries for accounts already using the name and, from the second round on,
        // swaps the old number for the next. Example: with "Example" and "Example1" taken, the
        // builder goes from "Example" to "Example1" to "Example2" and returns the last. Passing
        // idToIgnore 0 excludes only a row whose _id is 0.
        while (findDuplicatePrettyNames(context, builder.toString(), 0) > 0) {
            if (suffix > 0) {
                builder.delete(newPieceStart, builder.length());
            }
            builder.append(++suffix);
        }

        return builder.toString();
    }

    /**
     * Counts accounts whose account_pretty_name equals nameToTest, leaving out the row whose _id
     * is idToIgnore, and returns 0 when the query gives a null cursor. The null projection
     * requests all columns, though only the count is read.
     */
    public static final int findDuplicatePrettyNames(final Context context, final String nameToTest, final long idToIgnore)  {
        Cursor cursor = null;
        try {
            ContentResolver resolver = context.getContentResolver();
            cursor = resolver.query(Accounts.CONTENT_URI, null,
                    PRETTY_NAME_SELECTION, new String[] {nameToTest, Long.toString(idToIgnore)}, null);
            return cursor == null ? 0 : cursor.getCount();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Returns -1 for an unknown name, whereas the id-based account lookups below return 0 for not
     * found.
     */
    public static final long getProviderId(final ContentResolver resolver, final String providerName) {
        final ProviderInfo info = getProviderInfo(resolver, providerName);
        return info != null ? info.getId() : -1;
    }

    /**
     * Returns the provider ID for a given account ID
     * @param resolver Content resolver
     * @param accountId Account ID
     * @return The account's provider ID. 0 will be returned if the account ID cannot be found
     * @deprecated
     */
    @Deprecated
    public static long getProviderIdFromAccountId(final ContentResolver resolver, final long accountId) {
        // A null resolver also leaves 0, and when several rows match, the first row is used.
        long providerId = 0;

        if (resolver != null) {
            Cursor cursor = null;
            try {
                // Use the accounts URI to obtain the provider
                cursor = resolver.query(Accounts.CONTENT_URI,
                        new String [] { Accounts.PROVIDERS_ID },
                        Accounts._ID + "=?",
                        new String [] { Long.toString(accountId) }, null);

                if (cursor != null && cursor.moveToFirst()) {
                    providerId = cursor.getLong(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return providerId;
    }

    /**
     * Returns the account ID for a given provider ID
     * @param resolver Content resolver
     * @param providerId Provider ID
     * @return The account ID corresponding to the provider. 0 will be returned if no provider ID can be found
     */
    public static long getAccountId(final ContentResolver resolver, final long providerId) {
        // When several accounts share the provider, the first row returned wins; no sort order is
        // passed, so the provider decides which row that is.
        long accountId = 0;

        if (resolver != null) {
            Cursor cursor = null;
            try {
                // Use the accounts URI to obtain the provider's account ID
                cursor = resolver.query(Accounts.CONTENT_URI,
                        new String [] { Accounts._ID },
                        Accounts.PROVIDERS_ID + "=?",
                        new String [] { Long.toString(providerId) }, null);

                if (cursor != null && cursor.moveToFirst()) {
                    accountId = cursor.getLong(0);
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return accountId;
    }

    /**
     * Goes through getProviderInfo, so repeated calls for the same id are answered from the cache.
     */
    public static final String getProviderName(final ContentResolver resolver, final long providerId) {
        final ProviderInfo info = getProviderInfo(resolver, providerId);
        return info != null ? info.getName() : null;
    }

    public static final String getProviderPrettyName(final ContentResolver resolver, final long providerId) {
        final ProviderInfo info = getProviderInfo(resolver, providerId);
        return info != null ? info.getPrettyName() : null;
    }

    /**
     * True when at least one services row has both this provider id and this capability;
     * moveToFirst serves as the existence test. The int capability widens to long for
     * Long.toString.
     */
    public static final boolean hasCapability(final ContentResolver resolver, final long providerId, final int capability) {
        Cursor cursor = null;
        try {
            cursor = resolver.query(Services.CONTENT_URI,
                ID_PROJECTION,
                CAPABILITY_SELECTION,
                new String[] { Long.toString(providerId), Long.toString(capability) }, null);
            return cursor == null ? false : cursor.moveToFirst();
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Builds a ProviderInfo, then scans that provider's services for CAPABILITY_FRIENDS and
     * CAPABILITY_EMAIL_SMTP to set its two flags; other capabilities are ignored, and with no rows
     * both flags stay false. The result is cached even then, so a capability added later is not
     * seen through the cached entry.
     */
    private static final ProviderInfo createProviderInfo(final ContentResolver resolver, final long providerId,
            final String providerName, final String providerPrettyName) {
        final ProviderInfo info = new ProviderInfo(providerId, providerName, providerPrettyName);

        Cursor cursor = null;
        try {
            cursor = resolver.query(Services.CONTENT_URI,
                PROVIDER_CAPABILITIES_PROJECTION,
                PROVIDER_CAPABILITIES_SELECTION,
                new String[] { Long.toString(providerId) }, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    final int capability = cursor.getInt(0);
                    switch (capability) {
                        case Capabilities.CAPABILITY_FRIENDS:
                            info.setFriendsCapability(true);
                            break;
                        case Capabilities.CAPABILITY_EMAIL_SMTP:
                            info.setSMTPCapability(true);
                            break;
                    }
                }
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        // Both keys point at the same object, which lets the name and id overloads of
        // getProviderInfo share one entry.
        cache.put(info.getName(), info);
        cache.put(Long.toString(providerId), info);
        return info;
    }

    /**
     * Checks the cache by decimal id, then queries providers/<id> and reads the name from column 1
     * and the pretty name from column 2 of PROVIDER_INFO_PROJECTION. Returns null when no row
     * comes back; nothing is cached in that case, so the next call queries again. Unlike the name
     * overload, this one does not catch SQLiteException.
     */
    public static final ProviderInfo getProviderInfo(final ContentResolver resolver, final long providerId) {
        ProviderInfo info = cache.get(Long.toString(providerId));
        if (info == null) {
            Cursor cursor = null;
            try {
                // ContentUris.withAppendedId adds the id as a path segment, so id 12 queries
                // providers/12 under CONTENT_URI.
                cursor = resolver.query(ContentUris.withAppendedId(Providers.CONTENT_URI, providerId),
                    PROVIDER_INFO_PROJECTION, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    info = createProviderInfo(resolver, providerId, cursor.getString(1), cursor.getString(2));
                }
            }
            finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return info;
    }

    /**
     * Follows the same pattern, keyed by name: the name becomes the last path segment, as in
     * providers/email. An SQLiteException is logged and yields null; other exceptions reach the
     * caller.
     */
    public static final ProviderInfo getProviderInfo(final ContentResolver resolver, final String providerName) {
        ProviderInfo info = cache.get(providerName);

        if (info == null) {
            Cursor cursor = null;
            try {
                final Uri uri = Uri.withAppendedPath(Providers.CONTENT_URI, providerName);
                cursor = resolver.query(uri, PROVIDER_INFO_PROJECTION, null, null, null);
                // Column 0 supplies the id. Column 1, the stored name, is not read, so the cache
                // key is the name exactly as the caller passed it.
                if (cursor != null && cursor.moveToFirst()) {
                    info = createProviderInfo(resolver, cursor.getLong(0), providerName,
                            cursor.getString(2));
                }
            } catch (final SQLiteException exc) {
                Logger.e(DeviceSetup.TAG,
                        "Error trying to get provider info for provider ", providerName);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }

        return info;
    }

    /**
     * Returns true iff the provider has a fixed email-like address
     *
     * @param context Caller context
     * @param id The ID of the provider
     * @return true iff the provider has a fixed email-like address
     */
    public static boolean isFixedEmail(final Context context, final long id) {
        // Checks only names that match none of the three excluded Providers constants and do not
        // start with HUX_PROVIDER. Example: a provider whose two services have capabilities 3
        // (IMAP) and 4 (SMTP) returns true at the first such row, while one with 6 and 11 returns
        // false after logging both. An unknown id gives a null name and false.
        boolean fixedEmail = false;

        final ContentResolver cr = context.getContentResolver();
        final String name = DeviceSetup.getProviderName(cr, id);

        if (name != null && !Providers.PROVIDER_EMAIL.equals(name) && !Providers.PROVIDER_ACTIVESYNC.equals(name) &&
            !Providers.PROVIDER_YAHOO.equals(name) && !name.startsWith(DeviceSetup.HUX_PROVIDER)) {

            Cursor c = null;
            try {
                c = cr.query(DeviceSetup.Services.CONTENT_URI,
                                     new String [] { DeviceSetup.Services._ID,
                                                     DeviceSetup.Services.CAPABILITY },
                                     DeviceSetup.Services.PROVIDERS_ID + "=?",
                                     new String [] { String.valueOf(id) }, null);

                // Only providers with exactly two services are checked
                if (c != null && c.getCount() == 2) {
                    // Stops at the first POP3, IMAP or SMTP service, so one such service among the
                    // two is enough.
                    while (!fixedEmail && c.moveToNext()) {
                        final int capa = c.getInt(1);
                        switch (capa) {
                            case DeviceSetup.Capabilities.CAPABILITY_EMAIL_POP3:
                            case DeviceSetup.Capabilities.CAPABILITY_EMAIL_IMAP:
                            case DeviceSetup.Capabilities.CAPABILITY_EMAIL_SMTP:
                                fixedEmail = true;
                                break;
                            default:
                                Logger.i(DeviceSetup.TAG, "Not FixedEmail capability: ", String.valueOf(capa));
                        }
                    }
                }
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }

        return fixedEmail;
    }

    /**
     * Obtain the setup type
     * @param context Caller context
     * @return always SILENT_SETUP
     */
    public static int getSetupTypeFromBuild(Context context) {
        // The context argument is not read.
        return SILENT_SETUP;
    }

    /**
     * Account name made of a name and an account id separated by DELIMITER.
     */
    @Deprecated
    public static final class GAMSAccount {
        /**
         * Used by compose and by split in parse. ":" has no special meaning in a regular
         * expression, so split treats it literally.
         */
        private static final String DELIMITER = ":";

        private final String mName;
        /**
         * Not final because the constructor assigns it only on a successful parse; otherwise it
         * keeps Java's default of 0.
         */
        private long mAccountId;

        /** Construct a 'GAMSAccount' from a name and account-id */
        private GAMSAccount(String name, String accountId) {
            mName = name;
            // A null id, or a non-numeric one such as "x", leaves mAccountId at 0; the
            // NumberFormatException is caught and ignored.
            if (accountId != null) {
                try {
                    mAccountId = Long.parseLong(accountId);
                }
                catch (NumberFormatException e) {

                }
            }
        }

        /** Return a string that can be used to construct a 'GAMSAccount' name */
        public static final String compose(String name, String accountId) {
            // compose("alice", "17") gives "alice:17", which parse splits back into "alice" and
            // 17. A null name throws NullPointerException from the StringBuilder constructor,
            // while a null accountId is appended as "null" and later parses to 0.
            return new StringBuilder(name).append(DELIMITER)
                                          .append(accountId).toString();
        }

        /** Parse and create a 'GAMSAccount' from an Android "Account" object.
         *
         * Returns null only if the account is null. If the name does not
         * split into exactly two DELIMITER tokens, the whole name is used
         * and the account id stays zero.
         */
        public static final GAMSAccount parse(Account account) {
            GAMSAccount result = null;
            if (account != null) {
               String name = account.name;
               // split drops trailing empty strings but keeps leading ones. So "alice:" gives one
               // token and is kept whole with id 0, while ":17" gives two tokens, an empty name
               // and id 17.
               String[] tokens = name.split(DELIMITER);

               if (tokens.length == 2) {
                    result = new GAMSAccount(tokens[0], tokens[1]);
               }
               else {
                   result = new GAMSAccount(name, null);
               }
            }
            return result;
        }

        /** Return the mandatory account name part of the DeviceSetup account */
        public String getName() {
            return mName;
        }

        /** Return the account-id part of the DeviceSetup account
         *
         *  If the underlying string was not successfully decoded into
         *  an account id, zero will be returned.
         */
        public long getAccountId() {
            return mAccountId;
        }
    }
}
