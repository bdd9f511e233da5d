/*
 * Contract for one field of a code: identifier, raw value, length bounds and a text form that may
 * fail.
 */
package com.raltafen.sante.code2d.dto;

import com.raltafen.sante.code2d.exception.Code2DException;

public interface Data2D {

    public abstract String getId();

    public abstract String getValue();

    public abstract int getMinSize();

    public abstract int getMaxSize();

    public abstract String getAsString() throws Code2DException;

}
