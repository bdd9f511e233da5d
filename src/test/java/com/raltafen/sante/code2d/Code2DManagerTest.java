/*
 * Round-trip test: a message with three fields is put behind a default header and encoded to a
 * string, that string is decoded, and the result is encoded again. Both encodings must match the
 * expected string. A second test checks the generator's length limit through the shared refusal
 * helper.
 */
package com.raltafen.sante.code2d;

import static com.raltafen.sante.code2d.Code2DAssertions.assertRefused;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.raltafen.sante.code2d.datamatrix.DatamatrixHeader;
import com.raltafen.sante.code2d.datamatrix.DatamatrixMessage;

import org.junit.jupiter.api.Test;

class Code2DManagerTest {

    @Test
    void writesAndReadsBackACode() throws Exception {
        var message = new DatamatrixMessage();
        message.setMatricule("280017512345642");
        message.setOid("1.2.250.1.213.1.4.8");
        message.setLastname("MARTIN");
        var encoded = Code2DManager.getAsC40Format(Code2DManager.getCode2D(new DatamatrixHeader(), message));
        assertEquals("IS01" + "0".repeat(22) + "S1280017512345642S21.2.250.1.213.1.4.8\u001DS4MARTIN\u001D", encoded);

        var decoded = new Code2DManager().getFromEncoded(encoded);
        assertEquals("IS01" + "0".repeat(22), decoded.getHeaderAsString());
        // Re-encoding the decoded object must give back the input exactly, so decoding drops
        // nothing that the encoder writes.
        assertEquals(encoded, Code2DManager.getAsC40Format(decoded));
    }

    @Test
    void generatorRefusesContentOverTheMaximum() {
        // 332 characters is one more than the 331 named in the label, so the limit is tested from
        // just outside it.
        assertRefused("PR_C_MAX", "Contenu trop long pour le datamatrix (331 caractères au plus)",
                () -> new DatamatrixGenerator().generateDatamatrix("A".repeat(332), "", 100, 100, TextOrientation.HORIZONTAL));
    }
}
