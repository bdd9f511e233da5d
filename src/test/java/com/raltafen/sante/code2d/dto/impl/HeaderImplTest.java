/*
 * Feeds header strings to loadFromString and checks how many extension characters are read after
 * the four-character mark and version. It also checks that loading returns the unread rest of the
 * string, and that strings too short for their header are refused.
 */
package com.raltafen.sante.code2d.dto.impl;

import static com.raltafen.sante.code2d.Code2DAssertions.assertRefused;
import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class HeaderImplTest {

    private static void assertExtensionLength(String markAndVersion, int length) throws Exception {
        var header = new HeaderImpl();
        // The trailing "S5F" must come back as the remainder, which shows the reader stopped
        // exactly where the extension ends.
        assertEquals("S5F", header.loadFromString(markAndVersion + "E".repeat(length) + "S5F"));
        assertEquals("E".repeat(length), header.getExtension());
    }

    @Test
    void extensionLengthDependsOnMarkThenVersion() throws Exception {
        assertExtensionLength("IS03", 22);
        assertExtensionLength("DC02", 18);
        assertExtensionLength("DC03", 20);
        assertExtensionLength("DC04", 22);
    }

    @Test
    void refusesAHeaderTooShort() {
        assertRefused("HEADER_TOO_SHORT", "Entête du code 2D trop court", () -> new HeaderImpl().loadFromString("I"));
        // DC03 needs a 20-character extension, so 19 characters falls one short.
        assertRefused("HEADER_TOO_SHORT", "Entête du code 2D trop court",
                () -> new HeaderImpl().loadFromString("DC03" + "E".repeat(19)));
    }
}
