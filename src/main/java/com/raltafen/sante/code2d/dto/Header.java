/*
 * Header contract: give a text form, and rebuild from scanned text, failing with Code2DException
 * such as HEADER_TOO_SHORT.
 */
package com.raltafen.sante.code2d.dto;

import com.raltafen.sante.code2d.exception.Code2DException;

public interface Header {

    public static final String HEADER_TOO_SHORT = "HEADER_TOO_SHORT"; 

    public abstract String toString();

    public abstract String loadFromString(String scannedHeader) throws Code2DException;

}
