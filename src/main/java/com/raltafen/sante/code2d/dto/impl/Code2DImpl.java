/*
 * Pairs a parsed header with its message. fromString lets a HeaderImpl read the start of the
 * source and return the text after it, which a MessageImpl then parses, so the header must be read
 * first.
 */
package com.raltafen.sante.code2d.dto.impl;

import com.raltafen.sante.code2d.dto.Code2D;
import com.raltafen.sante.code2d.dto.Header;
import com.raltafen.sante.code2d.dto.Message;
import com.raltafen.sante.code2d.exception.Code2DException;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Code2DImpl implements Code2D {

	private Header header = null;
	private Message message = null;

	@Override
	public String getHeaderAsString() {
		// Both getters throw NullPointerException when their field is unset, as after the
		// no-argument constructor.
		return header.toString();
	}

	@Override
	public String getMessageAsString() {
		return message.toString();
	}

	/**
	 * Convert a String containing a full datamatrix 2D file to a Code2d
	 */
	public static Code2DImpl fromString(String source) throws Code2DException {
		Header header = new HeaderImpl();
		String messagePart = header.loadFromString(source);
		Message message = new MessageImpl();
		message.loadFromString(messagePart);
		return new Code2DImpl(header, message);
	}
}
