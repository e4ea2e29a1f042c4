/*
 * Groups setup-related constants: four intent action strings, each held in its own nested class
 * and read as Intents.DateTimeSettings.ACTION and similar, plus one key name. There are no methods
 * or state.
 */
package com.motorola.blur.provider;

public final class SetupAdmin {

  public static final class Intents {

    public static final class BlurAcntUnverified {
      public static final String ACTION = "com.motorola.setup.BLUR_ACCOUNT_UNVERIFIED";
    }

    public static final class ManageBlurPassword {
      public static final String ACTION = "com.motorola.setup.MANAGE_BLUR_PASSWORD";
    }

    public static final class DateTimeSettings {
      public static final String ACTION = "com.motorola.blur.setupsettings.DATE_TIME_SETTINGS";
    }

    public static final class SignUpOrLogInActivity {
      public static final String ACTION = "com.motorola.setup.SETUP_ACCOUNT";
    }
  }

  public static final class KeyValues {
    /**
     * Only the key name; the value kept under it is left to callers.
     */
    public static final String BLUR_ACCOUNT_VERIFIED = "blur_account_verified";
  }
}
