package com.motorola.blur.service.blur;

import java.io.IOException;
import java.util.regex.PatternSyntaxException;

/**
 * The purpose of this Version class is to have the ability to compare multiple 
 * Blur versions
 */
public final class Version implements Comparable<Version> {

    public static final String EMULATOR_CARRIER = "Blurdev";
    public static final String DEFAULT_FLAVOUR = "Blur_Version";
    private String mHardware;
    private String mTotal;
    private String mCarrier;
    private String mLanguage;
    private int mMajor;
    private int mMinor;
    private int mBuild;
    private String mGeography;
    private String mflavour;

    /**
     * Splits on a literal dot; an unescaped "." would match every character.
     */
    private static final String REG_EXP = "\\.";

    /**
     * The constant order is the order of the dot-separated fields in a version string. fromString
     * indexes parts by ordinal, so reordering these changes parsing.
     */
    private enum sec_t {
        flavour,
        major,
        minor,
        build,
        hardware,
        carrier,
        language,
        geography
    };



    /**
     *  Returns a new Version object from a given string.
     *
     *  @param  strver
     *          version string
     *  @return
     *          Version object
     *  @throws IOException
     *          Malformed file - version string.
     */
    public static Version fromString(String strver) throws IOException {
        String verParts[] = null;

        try {
            verParts = strver.split(REG_EXP);
        }
        catch (PatternSyntaxException e) {
            throw new IOException(e.toString());
        }

        // Exactly eight fields are required, as in "Blur_Version.2.1.5.hw.carrier.en.US".
        // String.split drops trailing empty fields, so a string ending in a dot counts one part
        // short.
        if (verParts.length != sec_t.values().length) {
            throw new IOException(String.format(
                "not enough parts in version %s: %s", strver,
                 verParts.length));
        }

        Version v = new Version();

        // The flavour may be empty here; toString then substitutes DEFAULT_FLAVOUR.
        v.mflavour = verParts[sec_t.flavour.ordinal()];

        // Non-numeric or out-of-int-range numbers are reported as IOException. A leading minus
        // sign is accepted.
        try {
            v.mMajor = Integer.parseInt(verParts[sec_t.major.ordinal()]);
            v.mMinor = Integer.parseInt(verParts[sec_t.minor.ordinal()]);
            v.mBuild = Integer.parseInt(verParts[sec_t.build.ordinal()]);
        } catch (Exception e) {
            throw new IOException(String.format(
                "failed to parse %s %s %s major minor build number is wrong",
                verParts[sec_t.major.ordinal()], verParts[sec_t.minor.ordinal()],
                 verParts[sec_t.build.ordinal()]));
        }

        v.mHardware = verParts[sec_t.hardware.ordinal()];
        v.mCarrier = verParts[sec_t.carrier.ordinal()];
        v.mLanguage = verParts[sec_t.language.ordinal()];
        v.mGeography = verParts[sec_t.geography.ordinal()];

        // Only fromString sets mTotal. The setters leave it unchanged, so equals and hashCode keep
        // reflecting the parsed string.
        v.mTotal = strver;

        return v;
    }

    /**
     *  @return
     *          The version string.
     */
    public String toString() {
        String flavour;
        if (mflavour != null && mflavour.length() > 0) {
            flavour = mflavour;
        }
        else {
            flavour = DEFAULT_FLAVOUR;
        }
        // Output can differ from the parsed text. An empty flavour becomes DEFAULT_FLAVOUR and
        // numbers lose leading zeros, so a major of "01" prints as 1.
        return String.format("%s.%d.%d.%d.%s.%s.%s.%s", flavour, mMajor, mMinor,
                             mBuild, mHardware, mCarrier, mLanguage,
                             mGeography);

    }

    /**
     *  Get the major, minor and build numbers of the version object.
     *
     *  @return
     *          Major.Minor.Build formatted string.
     */
    public String getNumber() {
        return String.format("%s.%s.%s", mMajor, mMinor, mBuild);
    }

    /**
     *  Get the major portion of the version object.
     *
     *  @return
     *          The major number.
     */
    public int getMajorNumber() {
        return mMajor;
    }
    /**
     *  Get the minor portion of the version object.
     *
     *  @return
     *          The minor number.
     */
    public int getMinorNumber() {
        return mMinor;
    }
    /**
     *  Get the build portion of the version object.
     *
     *  @return
     *          The build number.
     */
    public int getBuildNumber() {
        return mBuild;
    }


    /**
     *  Get the hardware portion of the version object.
     *
     *  @return
     *          The hardware string.
     */
    public String getHardware() {
        return mHardware;
    }

    /**
     *  Get the carrier portion of the version object.
     *
     *  @return
     *          The carrier string.
     */
    public String getCarrier() {
        return mCarrier;
    }

    /**
     *  Get the language portion of the version object.
     *
     *  @return
     *          The language string.
     */
    public String getLanguage() {
        return mLanguage;
    }

    /**
     *  Get the geography portion of the version object.
     *
     *  @return
     *          The geography string.
     */
    public String getGeography() {
        return mGeography;
    }

    /**
     * Get flavour of the version object. Flavour is used as an identifyer for different
     * release of Blur and helps avoid confusion between Blur versions
     * .
     * @return
     *          The flavour string
     */
    public String getFlavour() {
        return mflavour;
    }

    /**
     *  Set the hardware of the version object.
     *
     *  @param
     *          The hardware string.
     */
    public void setHardware(String hw) {
        mHardware = hw;
    }

    /**
     *  Set the carrier of the version object.
     *
     *  @param
     *          The carrier string.
     */
    public void setCarrier(String carrier) {
        mCarrier = carrier;
    }

    /**
     *  Set the language of the version object.
     *
     *  @param
     *          The language string.
     */
    public void setLanguage(String lang) {
        mLanguage  = lang;
    }

    /**
     *  Set the geography of the version object.
     *
     *  @param
     *          The geography string.
     */
    public void setGeography(String geo) {
        mGeography = geo;
    }


    /**
     *  Set the major, minor and build portions of the version object.
     *
     *  @param  maj
     *          The major number.
     *  @param  min
     *          The minor number.
     *  @param  build
     *          The build number.
     */
    public void setMajorMinorVersion(int maj, int min, int build) {
        mMajor = maj;
        mMinor = min;
        mBuild = build;
    }


    /**
     *  Check if this version object is less than another version object. Only
     *  the major, minor and build portions are considered.
     *
     *  @param  v
     *          The version object to compare against.
     *  @return
     *          True if less than, false otherwise.
     */
    public boolean lessThan(Version v) {
        // Compares numbers only and ignores family; equal numbers return false.
        if ((v.getMajorNumber() > mMajor) ||
                (v.getMajorNumber() == mMajor && v.getMinorNumber() > mMinor) ||
                (v.getMajorNumber() == mMajor && v.getMinorNumber() == mMinor &&
                 v.getBuildNumber() > mBuild)) {
            return true;
        }

        return false;
    }
    /**
     *  Check if this version object is less or equal to another version represented by
     *  only the major, minor and build portion, separated by a dot "."
     *  <p>
     *  For exemple, to check if the current object is less than or equal to 2.1.1:
     *  <pre>
     *  <code> lessThanOrEqual("2.1.1"); </code>
     *  </pre>
     *  </p>
     *  @param  num
     *          The version number to compare against.
     *          Format should be "x.x.x"
     *  @return
     *          True if less or equal, false otherwise.
     *  @throw  IOException
     *          If the version string is malformed
     **/
    public boolean lessThanOrEqual(String num) throws IOException {
        //major minor build;
        String verParts[] = null;

        try {
            verParts = num.split(REG_EXP);

            // True when num is at or above this version, and only the first three fields of num
            // are read. With this at 2.1.0, "2.1.1" and "2.1.0" give true and "2.0.9" gives false.
            if (Integer.parseInt(verParts[0]) > mMajor ||
                    (Integer.parseInt(verParts[0]) == mMajor &&  Integer.parseInt(verParts[1]) > mMinor) ||
                    (Integer.parseInt(verParts[0]) == mMajor &&  Integer.parseInt(verParts[1]) == mMinor &&
                     (Integer.parseInt(verParts[2]) > mBuild || Integer.parseInt(verParts[2]) == mBuild))) {
                return true;
            }
        }
        catch (PatternSyntaxException e) {
            throw new IOException(e.toString());
        }
        catch (NumberFormatException e) {
            throw new IOException(e.toString());
        }
        catch (ArrayIndexOutOfBoundsException e) {
            throw new IOException(e.toString());
        }

        return false;
    }

    /**
     *  Check if this version object is exactly the same as another version object.
     *
     *  @param  v
     *          The version object to compare against.
     *  @return
     *          True if equal, false otherwise.
     */
    @Override
    public boolean equals(Object v) {
        // Equality is on the whole parsed string, so two versions with the same numbers but
        // different flavour are unequal.
        if ((v == null) || (!(v instanceof Version))) {
            return false;
        }

        return mTotal.equals(((Version) v).mTotal);
    }

    /**
     *  Check if this version object is in the same family as another version object.
     *  This is very similar to equals() but this only compares the hardware, carrier,
     *  language and geography strings. Only exact matches of these strings are
     *  considered as equal.
     *
     *  @param  v
     *          The version object to compare against.
     *  @return
     *          True if in the same category, false otherwise.
     */
    public boolean equalsFamily(Version v) {
        // Calls equals on this object's own strings, so all four must be non-null here. compareTo
        // uses the result to choose between numeric and string ordering.
        return mHardware.equals(v.getHardware())
                && mCarrier.equals(v.getCarrier())
                && mLanguage.equals(v.getLanguage())
                && mGeography.equals(v.getGeography());
    }

    @Override
    public int hashCode() {
        // Consistent with equals, since both use mTotal.
        return mTotal.hashCode();
    }

    /**
     *  Retrieves the default version of this version family object. The default
     *  version is 0.0.0 (major, minor, build).
     *
     *  @return
     *          The default version string.
     */
    public String getDefault() {
        // The flavour is fixed to DEFAULT_FLAVOUR rather than this object's flavour. The result
        // parses back with fromString as a 0.0.0 version of the same family.
        return String.format("Blur_Version.0.0.0.%s.%s.%s.%s",
                             mHardware, mCarrier, mLanguage, mGeography);
    }

    /**
     *  Checks if this version object is default version. A version is considered
     *  default if its major and minor numbers are 0 and its build number is at most 1.
     *
     *  @return
     *          True if default, false otherwise.
     */
    public boolean isDefault() {
        // Build 0 and 1 both count as default: 0.0.1 is default but 0.1.0 is not.
        return (mMajor == 0 && mMinor == 0 && mBuild <= 1);
    }

    /**
     * Compares this object to the specified object to determine their
     * relative order.
     *@param v - the version object to compare to this instance
     * @return within the same family, the difference of the first differing
     * major, minor or build number, or zero if they are all equal; otherwise the
     * string comparison of hardware, carrier, language and geography, in that order.
     */
    @Override
    public int compareTo(Version v) {
        int t;

        // Within a family the ordering is numeric. Across families it uses only the strings, so
        // hardware "a" sorts before "b" whatever the numbers. Flavour is never compared, so
        // versions differing only in flavour return 0 while equals is false.
        if (equalsFamily(v)) {
            // Returns the raw difference, so callers should test only the sign.
            if (mMajor - v.mMajor != 0) {
                return mMajor - v.mMajor;
            }

            if (mMinor - v.mMinor != 0) {
                return mMinor - v.mMinor;
            }

            if (mBuild - v.mBuild != 0) {
                return mBuild - v.mBuild;
            }

            t = 0;
        }
        else {
            t = mHardware.compareTo(v.mHardware);

            if (t == 0) {
                t = mCarrier.compareTo(v.mCarrier);

                if (t == 0) {
                    t = mLanguage.compareTo(v.mLanguage);

                    if (t == 0) {
                        t = mGeography.compareTo(v.mGeography);
                    }
                }
            }
        }

        return t;
    }
}
