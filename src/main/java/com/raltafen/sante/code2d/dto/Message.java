/*
 * Describes a message holding Data2D entries, looked up by id and filled by parsing a string;
 * FieldDesc gives each field's name, length bounds and value pattern.
 */
package com.raltafen.sante.code2d.dto;

import com.raltafen.sante.code2d.exception.Code2DException;

import lombok.Data;

public interface Message {
	
	Data2D getData(String id);
	void loadFromString(String source) throws Code2DException;
	void addData(Data2D data);
	
	@Data
	public static class FieldDesc {
		String name;
		int min;
		int max;
		String encoding;
		public FieldDesc(String name, int min, int max, String encoding) {
			this.name = name;
			this.min = min;
			this.max = max;
			this.encoding = encoding;
		}
	}
}
