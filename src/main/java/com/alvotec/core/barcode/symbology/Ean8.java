/*
 * Encodes seven input digits plus a computed check digit into modules and labels, with four digits
 * on each side of a center guard. acceptCodes admits exactly seven codes after control codes are
 * stripped. addChecksum appends the weighted check digit. encodeModules reads indices 0 to 7, so
 * it needs addChecksum's eight-entry result, while toLabels calls addChecksum itself.
 */
package com.alvotec.core.barcode.symbology;

import com.alvotec.core.barcode.text.DigitText;
import com.a.a.a.markup.MarkupParser;
import com.alvotec.core.render.layout.LayoutState;
import com.alvotec.core.render.layout.TextLabel;

public class Ean8 extends SymbolBase {
	/**
	 * Seven input digits; the check digit makes the eighth.
	 */
	private static int digitCount = 7;

	public Ean8() {
		formatId = 7;
		barHeightRatio = 0.932653F;

		checksumMode = symbolChecksumMode;
		checksumLabelMode = symbolChecksumMode;

		altChecksumMode = addOnChecksumMode;
		altChecksumLabelMode = addOnChecksumMode;
		quietZoneMode = 2;
		bearerBarMode = 0;
	}

	/**
	 * Two normal guards, one center guard and eight digit widths; the data argument does not
	 * change the count.
	 */
	private int moduleCount(int[] data) {
		return normalGuard.length + centerGuard.length + normalGuard.length + digitWidth * (digitCount + 1);
	}

	@Override
	public int[] acceptCodes(int[] raw) {
		// Returns null unless exactly seven codes remain after control codes are removed.
		int[] accepted = MarkupParser.removeControlCodes(raw);
		if (accepted.length != digitCount) {
			accepted = null;
		} else {
			int[] copy = new int[digitCount];
			System.arraycopy(accepted, 0, copy, 0, digitCount);
			accepted = copy;
		}
		return accepted;
	}

	@Override
	public TextLabel[] toLabels(int[] data, boolean withChecksum) {
		String digits = DigitText.toText(addChecksum(data));
		TextLabel[] labels = new TextLabel[2];
		labels[0] = new TextLabel();
		// The left label spans the four left digit patterns; the right label starts after the
		// center guard and spans the other four, check digit included.
		labels[0].text = digits.substring(0, 4);
		labels[0].firstIndex = normalGuard.length;
		labels[0].lastIndex = labels[0].firstIndex + digitWidth * 4;

		labels[0].offsetX = 0;
		labels[0].offsetY = labelOffset;

		labels[1] = new TextLabel();
		labels[1].text = digits.substring(4, 8);
		labels[1].firstIndex = normalGuard.length + digitWidth * 4 + centerGuard.length;
		labels[1].lastIndex = labels[1].firstIndex + digitWidth * 4;

		labels[1].offsetX = 0;
		labels[1].offsetY = labelOffset;

		return labels;
	}

	@Override
	public final int[] addChecksum(int[] raw) {
		int controlFlag = SymbolBase.controlFlag;
		int sum = 0;
		int length = raw.length;
		for (int i = 0; length > i ; i++) {
			// Weights alternate 3, 1 from the rightmost digit. Example: 9638507 sums to
			// 21+0+15+8+9+6+27 = 86, so the check digit is 4.
			int digit = raw[length - 1 - i];
			int weight = i % 2 == 0 ? 3 : 1;
			if (digit >= '0' && digit <= '9') {
				digit -= '0';
				sum += digit * weight;
			}
			if (controlFlag != 0) {
				break;
			}
		}
		// Example: a sum of 57 gives check digit 3; a sum that is a multiple of 10
		// gives 0, not 10.
		int checkDigit = (10 - sum % 10) % 10;
		int[] withCheckDigit = new int[raw.length + 1];
		withCheckDigit[raw.length] = checkDigit + '0';
		System.arraycopy(raw, 0, withCheckDigit, 0, raw.length);
		return withCheckDigit;
	}

	@Override
	public final LayoutState[] encodeModules(int[] raw) {
		int controlFlag = SymbolBase.controlFlag;
		LayoutState[] modules = new LayoutState[moduleCount(raw)];

		for (int i = 0; i < modules.length; ++i) {
			modules[i] = new LayoutState();
			if (controlFlag != 0) {
				break;
			}
		}

		int offset = appendPattern(modules, 0, normalGuard, false, true);
		int digitsStart = offset;

		// Left half: digits 0 to 3, each drawn with its odd left pattern.
		for (int i = 0; i < 4; ++i) {
			int digit = raw[i] - '0';
			if ((digit >= 0) && (digit <= 9)) {
				offset = appendPattern(modules, offset, leftOddPatterns[digit], false, false);
			}
			if (controlFlag != 0) {
				break;
			}
		}

		// Each digit half gets the height ratio; the guards fall outside both ranges.
		setBarHeights(modules, digitsStart, offset, LayoutState.ALIGN_TOP, barHeightRatio);

		offset = appendPattern(modules, offset, centerGuard, false, false);
		digitsStart = offset;

		// The right half reads index 7, the appended check digit, so raw must come from
		// addChecksum.
		for (int i = 4; i < 8; ++i) {
			int digit = raw[i] - '0';
			if ((digit >= 0) && (digit <= 9)) {
				offset = appendPattern(modules, offset, rightPatterns[digit], false, true);
			}
			if (controlFlag != 0) {
				break;
			}
		}

		setBarHeights(modules, digitsStart, offset, LayoutState.ALIGN_TOP, barHeightRatio);

		offset = appendPattern(modules, offset, normalGuard, true, true);

		return modules;
	}
}
