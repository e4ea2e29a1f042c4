/*
 * Checks that createPrettyName builds a display name from the domain label before the top-level
 * domain, capitalising its letters.
 */
package com.motorola.blur.provider;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceSetupTest {

    @Test
    public void prettyNameIsTheDomainPieceBeforeTheTopLevelDomain() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("Gmail", DeviceSetup.createPrettyName("joe@gmail.com", context));
        // A hyphenated label keeps its hyphen, and the letter after the hyphen is capitalised too.
        assertEquals("T-Online", DeviceSetup.createPrettyName("x@t-online.de", context));
        // A domain without a dot is used whole.
        assertEquals("Localhost", DeviceSetup.createPrettyName("joe@localhost", context));
    }
}
