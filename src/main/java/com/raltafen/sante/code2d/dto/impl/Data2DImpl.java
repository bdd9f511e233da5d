/*
 * Builds one validated field of a 2D code message from a FieldDesc and a raw value, then writes it
 * back as id plus value. The constructor checks the length bounds and the pattern, and getAsString
 * uses the stored bounds to choose whether a terminator follows.
 */
package com.raltafen.sante.code2d.dto.impl;

import com.raltafen.sante.code2d.dto.Data2D;
import com.raltafen.sante.code2d.dto.Message;
import com.raltafen.sante.code2d.exception.Code2DException;

import java.util.regex.Pattern;

import lombok.Data;
import lombok.NonNull;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Data
public class Data2DImpl implements Data2D {

	/**
	 * ASCII group separator; it ends a short variable-length value or stands alone for an empty
	 * one.
	 */
	public static final String END_LINE = Character.toString((char) 29);
	private static final Logger LOGGER = LogManager.getLogger(Data2DImpl.class);

	private @NonNull String id;
	private int minSize;
	private int maxSize;
	private @NonNull String value;

	public Data2DImpl(Message.FieldDesc fieldDesc, String value) throws Code2DException {
		// valid value
		if (null == value || value.length() < fieldDesc.getMin()) {
			throw new Code2DException(Code2DException.MISSING_VALUE, fieldDesc.getName());
		}
		if (value.length() > fieldDesc.getMax()) {
			throw new Code2DException(Code2DException.INVALID_LENGTH_VALUE, fieldDesc.getName(), Integer.toString(fieldDesc.getMax()));
		}
		this.setId(fieldDesc.getName());
		this.setMinSize(fieldDesc.getMin());
		this.setMaxSize(fieldDesc.getMax());
		if (Pattern.compile(fieldDesc.getEncoding()).matcher(value).matches()) {
			this.setValue(value);
		} else {
			LOGGER.error("Incompatible value : {}", value);
			throw new Code2DException(Code2DException.INVALID_VALUE, value);
		}
	}

	/**
	 * Write data as String following 2D specification.
	 */
	@Override
	public String getAsString() throws Code2DException {
		String token = value;
		if (StringUtils.isBlank(value)) {
			if (minSize > 0) {
				throw new Code2DException(Code2DException.TOO_SHORT_VALUE, value, Integer.toString(this.minSize));
			} else {
				token = END_LINE;
			}
		} else {
			// variable-length values shorter than the maximum are terminated
			if (this.minSize != this.maxSize && value.length() < this.maxSize) {
				token += END_LINE;
			}
		}
		return this.getId().concat(token);
	}
}
