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
		setV1(Math.round(value / 1600f));
		int rest = value % 1600;		
		setV2(Math.round(rest / 40f));
		setV3((rest % 40)-1);
	}
}
