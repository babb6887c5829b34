/*
 * Accepts nine digits, a five-digit add-on separator and five add-on digits. It then prepends
 * three fixed digits, so the part before the separator becomes twelve codes. AddOnBase handles the
 * main symbol, and encodeAddOn5 draws the add-on from its text.
 */
package com.alvotec.core.barcode.symbology;

import com.alvotec.core.barcode.text.DigitText;
import com.a.a.a.markup.MarkupParser;
import com.alvotec.core.render.layout.LayoutState;

public class UpcaAddOn5 extends AddOnBase {
	private static int digitCount = 9;
	private static int addOnLength = 5;

	public UpcaAddOn5() {
		formatId = 47;
		hasAddOn = true;
	}

	@Override
	public final int[] acceptCodes(int[] raw) {
		raw = MarkupParser.removeControlCodesExcept(raw, MarkupParser.ADD_ON_5_SEPARATOR);
		int[] accepted = null;
		// Before prefixing, the length must be 9 + 1 + 5 = 15 with the separator at index 9;
		// afterwards the array holds 18 codes and the separator sits at index 12.
		if (raw.length != digitCount + 1 + addOnLength || raw[digitCount] != MarkupParser.ADD_ON_5_SEPARATOR) {
			accepted = null;
		} else {
			accepted = new int[digitCount + 1 + addOnLength];
			System.arraycopy(raw, 0, accepted, 0, accepted.length);
		}
		if (accepted != null) {
			// prefix the accepted frame with the digits 9, 7, 7
			int[] prefixed = new int[accepted.length + 3];
			prefixed[0] = '9';
			prefixed[1] = '7';
			prefixed[2] = '7';
			System.arraycopy(accepted, 0, prefixed, 3, accepted.length);
			accepted = prefixed;
		}
		return accepted;
	}

	@Override
	public LayoutState[] encodeAddOnModules(int[] raw, int parity) {
		// The add-on codes are converted to text before encodeAddOn5 builds their modules.
		return encodeAddOn5(DigitText.toText(raw));
	}
}
