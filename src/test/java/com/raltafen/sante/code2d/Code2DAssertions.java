package com.raltafen.sante.code2d;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.raltafen.sante.code2d.exception.Code2DException;

import org.junit.jupiter.api.function.Executable;

/**
 * Test helper: the call is refused with the given error code and its French label.
 */
public final class Code2DAssertions {

    private Code2DAssertions() {
    }

    /**
     * Compares both the error code and the exact message text, so changing a French label breaks
     * these tests as surely as a wrong code does.
     */
    public static void assertRefused(String errorCode, String label, Executable call) {
        var e = assertThrows(Code2DException.class, call);
        assertEquals(errorCode, e.getErrorCode());
        assertEquals(label, e.getMessage());
    }
}
