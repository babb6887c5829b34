package com.alvotec.core.barcode.symbology;

import com.alvotec.core.barcode.text.DigitText;
import com.a.a.a.markup.MarkupParser;
import com.alvotec.core.render.layout.LayoutState;

public class UpcaAddOn2 extends AddOnBase {
	private static int keyIndex = 9;
	private static int addOnLength = 2;

	public UpcaAddOn2() {
		formatId = 16;
		hasAddOn = true;
	}

	@Override
	public final int[] acceptCodes(int[] raw) {
		raw = MarkupParser.removeControlCodesExcept(raw, MarkupParser.ADD_ON_2_SEPARATOR);
		int[] ref = null;
		// Accepted only when exactly ten characters precede the two add-on digits and the tenth
		// (index 9) is the add-on separator code; any other length or separator yields null.
		if (raw.length != keyIndex + 1 + addOnLength || raw[keyIndex] != MarkupParser.ADD_ON_2_SEPARATOR) {
			ref = null;
		} else {
			ref = new int[keyIndex + 1 + addOnLength];
			System.arraycopy(raw, 0, ref, 0, ref.length);
		}
		if (ref != null) {
			// prefix the accepted frame with the digits 9, 7, 7
			int[] t = new int[ref.length + 3];
			t[0] = 57;
			t[1] = 55;
			t[2] = 55;
			System.arraycopy(ref, 0, t, 3, ref.length);
			ref = t;
		}
		return ref;
	}

	@Override
	public LayoutState[] encodeAddOnModules(int[] raw, int parity) {
		return encodeAddOn2(DigitText.toDigits(raw));
	}
}
