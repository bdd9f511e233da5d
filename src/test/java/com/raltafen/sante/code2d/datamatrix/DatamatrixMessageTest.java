/*
 * Checks that the message setters validate their value at once, throwing Code2DException with an
 * error code and a French label for an unknown OID, a pattern mismatch, an empty mandatory value
 * or an over-long value. It also checks that equality follows the field values.
 */
package com.raltafen.sante.code2d.datamatrix;

import static com.raltafen.sante.code2d.Code2DAssertions.assertRefused;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.junit.jupiter.api.Test;

class DatamatrixMessageTest {

    /**
     * JUnit makes a new test object for each test method, so every test starts from an empty
     * message.
     */
    private final DatamatrixMessage message = new DatamatrixMessage();

    @Test
    void refusesAnOidOutsideTheInsOids() {
        assertRefused("NOT_AN_INS_OID", "OID non reconnu comme OID d'INS : 1.2.250.1.213.1.4.12",
                () -> message.setOid("1.2.250.1.213.1.4.12"));
    }

    @Test
    void refusesAValueOutsideTheFieldPattern() {
        // Lowercase "Martin" is refused, while the uppercase "MARTIN" used by the other tests is
        // accepted.
        assertRefused("INVALID_VALUE", "Valeur invalide : Martin", () -> message.setLastname("Martin"));
        assertRefused("INVALID_VALUE", "Valeur invalide : X", () -> message.setSex("X"));
    }

    @Test
    void refusesAnEmptyMandatoryField() {
        // The label names the field by its tag, S3, and not by the setter's name.
        assertRefused("MISSING_VALUE", "Valeur manquante : S3", () -> message.setFirstnames(""));
    }

    @Test
    void refusesAValueLongerThanTheField() {
        // Sixteen digits against the fifteen that S1 requires.
        assertRefused("INVALID_LENGTH_VALUE", "Longueur invalide pour S1, longueur attendue 15",
                () -> message.setMatricule("1234567890123456"));
    }

    @Test
    void equalsComparesTheFields() throws Exception {
        var other = new DatamatrixMessage();
        message.setSex("F");
        other.setSex("F");
        assertEquals(message, other);
        other.setSex("M");
        assertNotEquals(message, other);
    }
}
