/*
 * Checks Version.fromString and the comparisons on the parsed result. A version has eight
 * dot-separated fields: a leading identifier, three numeric parts and four more identifiers.
 * Inputs with any other shape fail with IOException. Ordering, family checks, lessThanOrEqual
 * against a bare number string and isDefault are each tried on small hand-made versions.
 */
package com.motorola.ccc.ota.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.IOException;

import org.junit.Test;

public class VersionTest {

    private static Version v(String s) throws IOException {
        return Version.fromString(s);
    }

    @Test
    public void parsesEightDottedPartsAndRejectsOthers() throws IOException {
        Version v = v("Blur_Version.01.2.30.hw.carrier.en.US");
        // "01" comes back as 1, and toString reprints the parsed numbers, not the input text.
        assertEquals("1.2.30", v.getNumber());
        assertEquals("hw", v.getHardware());
        assertEquals("US", v.getGeography());
        assertEquals("Blur_Version.1.2.30.hw.carrier.en.US", v.toString());
        // an empty flavour prints as the default one
        assertEquals("Blur_Version.1.2.3.h.c.l.g", v(".1.2.3.h.c.l.g").toString());
        // equality follows the parsed text, not the numbers
        assertEquals(v("F.1.2.3.h.c.l.g"), v("F.1.2.3.h.c.l.g"));
        // Both parse to 1.2.3, but the leading zero alone makes them unequal.
        assertNotEquals(v("F.1.2.3.h.c.l.g"), v("F.01.2.3.h.c.l.g"));

        // In turn: seven fields, nine fields, a word in place of a number, an eleven-digit number
        // part, and text with no dots. fail() throws AssertionError, which the IOException catch
        // does not swallow.
        for (String bad : new String[] {"F.1.2.3.h.c.l", "F.1.2.3.h.c.l.g.x", "F.1.two.3.h.c.l.g",
                "F.1.2.99999999999.h.c.l.g", "not a version"}) {
            try {
                v(bad);
                fail("parsed " + bad);
            } catch (IOException expected) {
            }
        }
    }

    @Test
    public void ordersByNumbersWithinAFamilyAndByIdentifiersAcross() throws IOException {
        Version v129 = v("A.1.2.9.hw.c.l.g");
        Version v1100 = v("B.1.10.0.hw.c.l.g");
        // The numeric parts are compared as numbers: 2 < 10 decides, where comparing the strings
        // would put "1.10.0" first. The differing A and B fields do not count.
        assertTrue(v129.lessThan(v1100));
        assertFalse(v1100.lessThan(v129));
        assertFalse(v129.lessThan(v("A.1.2.9.x.c.l.g")));
        assertTrue(v129.compareTo(v1100) < 0);
        assertTrue(v1100.compareTo(v129) > 0);
        // Only the leading field differs, and compareTo reports them equal.
        assertEquals(0, v129.compareTo(v("Z.1.2.9.hw.c.l.g")));

        // other family: identifiers decide, numbers are ignored
        Version otherFamily = v("A.0.0.1.hx.c.l.g");
        assertFalse(v129.equalsFamily(otherFamily));
        assertTrue(v129.equalsFamily(v1100));
        // Although 1.2.9 is numerically above 0.0.1, the hw/hx difference decides and puts v129
        // first.
        assertTrue(v129.compareTo(otherFamily) < 0);

        // The argument holds only the three numbers; a non-numeric part throws IOException, as
        // checked just below.
        assertTrue(v129.lessThanOrEqual("1.2.9"));
        assertTrue(v129.lessThanOrEqual("1.10.0"));
        assertFalse(v129.lessThanOrEqual("1.2.8"));
        try {
            v129.lessThanOrEqual("1.x.9");
            fail();
        } catch (IOException expected) {
        }

        // Only the numbers differ between these two: 0.0.1 counts as default and 0.0.2 does not.
        assertTrue(otherFamily.isDefault());
        assertFalse(v("A.0.0.2.hw.c.l.g").isDefault());
    }
}
