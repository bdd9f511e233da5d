/*
 * Checks that INSData.checkParameter refuses a missing INS or INS part, a key or number of the
 * wrong length, and a birth date not written as dd-MM-yyyy, each with its own error code and
 * French label.
 */
package com.raltafen.sante.code2d.model;

import static com.raltafen.sante.code2d.Code2DAssertions.assertRefused;

import org.junit.jupiter.api.Test;

class INSDataTest {

    /**
     * Only the number, the key and the birth date vary between cases; the OID, names and sex stay
     * the same, and the birth place is always null.
     */
    private static INSData person(String numIdentifiant, String cle, String dateNaissance) {
        return new INSData(new INS(numIdentifiant, cle, "1.2.250.1.213.1.4.8", null, null, null),
                "MARTIN", "MARIE", "F", dateNaissance, null);
    }

    @Test
    void checkParameterRefusesMissingValues() {
        // An INSData built with no arguments has no INS, and the label names the field as "ins".
        assertRefused("MISSING_VALUE", "Valeur manquante : ins", () -> new INSData().checkParameter());
        assertRefused("MISSING_VALUE", "Valeur manquante : cle", () -> person("2800175123456", null, null).checkParameter());
        assertRefused("MISSING_VALUE", "Valeur manquante : numIdentifiant", () -> person(null, "42", null).checkParameter());
    }

    @Test
    void checkParameterRefusesWrongLengths() {
        // A three-character key fails against the expected two. The next case uses a
        // twelve-character number against the expected thirteen, and the labels name the fields as
        // "ins cle" and "ins num identifiant".
        assertRefused("INVALID_LENGTH_VALUE", "Longueur invalide pour ins cle, longueur attendue 2",
                () -> person("2800175123456", "420", null).checkParameter());
        assertRefused("INVALID_LENGTH_VALUE", "Longueur invalide pour ins num identifiant, longueur attendue 13",
                () -> person("280017512345", "42", null).checkParameter());
    }

    @Test
    void checkParameterRefusesABirthDateNotInDayMonthYear() {
        // A valid number and key are given, so the check reaches the birth date, which is written
        // year first.
        assertRefused("INVALID_DATE_FORMAT", "Format de date invalide, format attendu : dd-MM-yyyy",
                () -> person("2800175123456", "42", "1980-03-05").checkParameter());
    }
}
