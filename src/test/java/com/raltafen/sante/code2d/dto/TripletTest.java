/*
 * Packs every triplet of values from 0 to 39 into a short and unpacks it again, requiring the same
 * triplet back; this covers all 40 × 40 × 40 = 64000 combinations.
 */
package com.raltafen.sante.code2d.dto;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class TripletTest {

    @Test
    void unpacksWhatGetAsShortPacks() {
        for (int v1 = 0; v1 < 40; v1++) {
            for (int v2 = 0; v2 < 40; v2++) {
                for (int v3 = 0; v3 < 40; v3++) {
                    var triplet = new Triplet(v1, v2, v3);
                    assertEquals(triplet, new Triplet(triplet.getAsShort()));
                }
            }
        }
    }
}
