/*
 * Parses message strings tag by tag into a DatamatrixMessage, checking where each variable-length
 * value ends and that unknown or truncated tags are refused.
 */
package com.raltafen.sante.code2d.dto.impl;

import static com.raltafen.sante.code2d.Code2DAssertions.assertRefused;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.raltafen.sante.code2d.datamatrix.DatamatrixMessage;

import org.junit.jupiter.api.Test;

class MessageImplTest {

    private final DatamatrixMessage message = new DatamatrixMessage();

    @Test
    void variableValueEndsAtTheGroupSeparatorOrAtItsMaximum() throws Exception {
        var firstnames = "A".repeat(100);
        message.loadFromString("S4MARTIN\u001DS21.2.250.1.213.1.4.10S3" + firstnames + "S5F");
        assertEquals("MARTIN", message.getData("S4").getValue());
        assertEquals("1.2.250.1.213.1.4.10", message.getData("S2").getValue());
        assertEquals(firstnames, message.getData("S3").getValue());
        assertEquals("F", message.getData("S5").getValue());
    }

    @Test
    void refusesAnUnsupportedField() {
        assertRefused("UNSUPPORTED_FIELD", "Champ non supporté : S9", () -> message.loadFromString("S5FS9X"));
        // A trailing "S" with no tag digit after it gives a null tag, and that null shows up in
        // the label.
        assertRefused("UNSUPPORTED_FIELD", "Champ non supporté : null", () -> message.loadFromString("S5FS"));
    }
}
