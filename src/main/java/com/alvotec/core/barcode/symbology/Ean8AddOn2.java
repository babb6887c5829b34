package com.alvotec.core.barcode.symbology;

import com.alvotec.core.barcode.text.DigitText;
import com.a.a.a.markup.MarkupParser;
import com.alvotec.core.render.layout.LayoutState;

public class Ean8AddOn2 extends Ean8 {
	private static int digitCount2 = 7;
	private static int addOnLength = 2;

	public Ean8AddOn2() {
		formatId = 8;
		hasAddOn = true;
	}

	@Override
	public final int[] acceptCodes(int[] raw) {
		// Every control code except the separator is dropped before checking, so the separator has
		// to survive for the index check below.
		raw = MarkupParser.removeControlCodesExcept(raw, MarkupParser.ADD_ON_2_SEPARATOR);
		int[] ref = null;
		// Needs exactly 7 + 1 + 2 = 10 entries with the separator at index 7; otherwise null.
		if (raw.length != digitCount2 + 1 + addOnLength
				|| raw[digitCount2] != MarkupParser.ADD_ON_2_SEPARATOR) {
			ref = null;
		} else {
			ref = new int[digitCount2 + 1 + addOnLength];
			System.arraycopy(raw, 0, ref, 0, ref.length);
		}
		
		return ref;
	}
	
	@Override
	public LayoutState[] encodeAddOnModules(int[] raw, int parity) {
		return encodeAddOn2(DigitText.toDigits(raw));
	}
}
