package com.alvotec.core.barcode.symbology;

import com.alvotec.core.barcode.text.DigitText;
import com.a.a.a.markup.MarkupParser;
import com.alvotec.core.render.layout.LayoutState;

public class UpcaAddOn5 extends AddOnBase {
	private static int keyIndex = 9;
	private static int addOnLength = 5;

	public UpcaAddOn5() {
		formatId = 47;
		hasAddOn = true;
	}

	@Override
	public final int[] acceptCodes(int[] raw) {
		raw = MarkupParser.removeControlCodesExcept(raw, MarkupParser.ADD_ON_5_SEPARATOR);
		int[] ref = null;
		// Accepted only when the length is 9 + 1 + 5 = 15 and index 9 holds the separator code;
		// otherwise null is returned.
		if (raw.length != keyIndex + 1 + addOnLength || raw[keyIndex] != MarkupParser.ADD_ON_5_SEPARATOR) {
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
		return encodeAddOn5(DigitText.toDigits(raw));
	}
}
