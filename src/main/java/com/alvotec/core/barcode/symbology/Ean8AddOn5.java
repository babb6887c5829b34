/*
 * Accepts seven digits, a five-digit add-on separator and five add-on digits; Ean8 encodes the
 * main symbol and encodeAddOn5 draws the add-on from the add-on codes.
 */
package com.alvotec.core.barcode.symbology;

import com.alvotec.core.barcode.text.DigitText;
import com.a.a.a.markup.MarkupParser;
import com.alvotec.core.render.layout.LayoutState;

public class Ean8AddOn5 extends Ean8 {
	private static int digitCount = 7;
	private static int addOnLength = 5;

	public Ean8AddOn5() {
		formatId = 9;
		hasAddOn = true;
	}

	@Override
	public final int[] acceptCodes(int[] raw) {
		raw = MarkupParser.removeControlCodesExcept(raw, MarkupParser.ADD_ON_5_SEPARATOR);
		int[] accepted = null;
		// The length must be 7 + 1 + 5 = 13, with the separator at index 7; anything else yields
		// null.
		if (raw.length != digitCount + 1 + addOnLength
				|| raw[digitCount] != MarkupParser.ADD_ON_5_SEPARATOR) {
			accepted = null;
		} else {
			accepted = new int[digitCount + 1 + addOnLength];
			System.arraycopy(raw, 0, accepted, 0, accepted.length);
		}

		return accepted;
	}

	@Override
	public LayoutState[] encodeAddOnModules(int[] raw, int parity) {
		// The add-on codes are converted to text before encodeAddOn5 builds their modules.
		return encodeAddOn5(DigitText.toText(raw));
	}
}
