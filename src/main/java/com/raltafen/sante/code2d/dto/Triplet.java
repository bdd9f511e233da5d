package com.raltafen.sante.code2d.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class Triplet {
	private int v1;
	private int v2;
	private int v3;
	
	/**
	 * Packs the three values as 1600*v1 + 40*v2 + v3 + 1, e.g. (1,2,3) gives 1684; results above
	 * 32767 wrap when cast to short.
	 */
	public short getAsShort() {
		int value = 1600 * v1 + 40 * v2 + v3 + 1;
		return (short)value;
	}
	
	public Triplet(int value) {
		// The 16-bit codeword is unsigned: a short that wrapped negative is read back first.
		value = (value & 0xFFFF) - 1;
		setV1(value / 1600);
		int rest = value % 1600;		
		setV2(rest / 40);
		setV3(rest % 40);
	}
}
