/*
 * Reads and writes single named settings through a content provider. Each key's enum name is
 * appended as a path segment to a content URI, and the value column is then queried or updated,
 * with results handled as strings.
 */
package com.motorola.blur.service.blur;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class BSSettings {
  /**
   * Built from AUTHORITY even though that field is declared later; AUTHORITY is a compile-time
   * constant and is inlined, so it is never null here.
   */
  private static final Uri CONTENT_URI = Uri.parse("content://" + BSSettings.AUTHORITY);
  public static final String AUTHORITY = "com.motorola.blur.service.blur.bsmotherprovider";

  public static final String VALUE_COL = "value";
  public static final String COMMA_DELIMITER = ",";

  public static String getSetting(Context context, ContentResolver resolver, ReadableKeys setting) {
    Uri contentUri;
    // Reads for the NONMOTO device type go to a separate authority, while setSetting always writes
    // through CONTENT_URI.
    if (BSUtils.getDeviceType(context).equals(BSUtils.MMApiDeviceType.NONMOTO.toString())) {
      contentUri =
              Uri.parse("content://com.motorola.blur.service.blur.bsmotherproviderlib");
    } else {
      contentUri = CONTENT_URI;
    }

    Cursor cursor = resolver.query(Uri.withAppendedPath(contentUri, setting.toString()),
                                   new String[] {VALUE_COL}, null, null, null);
    if (cursor != null) {
      try {
        // Returns the first column of the first row. If the cursor is null or empty it returns
        // null; the key DeviceId, for example, queries the path ending in /DeviceId.
        if (cursor.moveToFirst()) {
          return cursor.getString(0);
        }
      } finally {
        cursor.close();
      }
    }
    return null;
  }

  public static boolean setSetting(ContentResolver resolver, WriteableKeys setting, String value) {
    ContentValues values = new ContentValues();
    values.put(VALUE_COL, value);
    // Returns true only when exactly one row was updated; zero rows or several rows both give
    // false.
    return resolver.update(
        Uri.withAppendedPath(CONTENT_URI, setting.toString()), values, null, new String[]{}) == 1;
  }

  public enum ReadableKeys {
    NotificationMechanismCurrentValue,
    SendPersonalInfo,
    SingleParentMode,
    UserIdentityProviders,
    GoogleTokenValidityInterval,
    ForgotPasswordHelpUrl,
    DeviceId,
    GlobalMode
  }

  public enum WriteableKeys {
    NotificationMechanismCurrentValue,
    SendPersonalInfo,
    SingleParentMode
  }
}
