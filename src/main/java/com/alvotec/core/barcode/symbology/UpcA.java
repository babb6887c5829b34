/*
 * Encodes eleven input digits plus a computed check digit, six digits on each side of a center
 * guard, and lays out four labels. acceptCodes admits exactly eleven codes after control codes are
 * stripped. addChecksum appends the weighted check digit. encodeModules needs that twelve-entry
 * result because its right half reads index 11. toLabels runs addChecksum itself and prints the
 * first and last digits outside the guards.
 */
package com.alvotec.core.barcode.symbology;

import com.alvotec.core.barcode.Settings;
import com.alvotec.core.barcode.text.DigitText;
import com.a.a.a.markup.MarkupParser;
import com.alvotec.core.render.layout.LayoutState;
import com.alvotec.core.render.layout.TextLabel;

public class UpcA extends SymbolBase {

	/**
	 * Eleven input digits; the check digit makes twelve.
	 */
	private static int digitCount = 11;

	public UpcA() {
		formatId = 40;
		barHeightRatio = 0.932653F;

		checksumMode = symbolChecksumMode;
		checksumLabelMode = symbolChecksumMode;

		altChecksumMode = addOnChecksumMode;
		altChecksumLabelMode = addOnChecksumMode;
		quietZoneMode = 2;
		bearerBarMode = 0;
	}

	/**
	 * Two normal guards, a center guard and twelve digit widths, independent of the data argument.
	 */
	private int moduleCount(int[] data) {
		return normalGuard.length + centerGuard.length + normalGuard.length + digitWidth * (digitCount + 1);
	}

	@Override
	public int[] acceptCodes(int[] raw) {
		// Returns null unless exactly eleven codes remain once control codes are removed.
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
		int controlFlag = SymbolBase.controlFlag;
		TextLabel[] labels = new TextLabel[4];

		labels[0] = new TextLabel();
		// This label spans all six left digit positions but shows only digits 1 to 5, because
		// digit 0 gets its own label outside the start guard.
		labels[0].text = digits.substring(1, 6);
		labels[0].firstIndex = normalGuard.length;
		labels[0].lastIndex = labels[0].firstIndex + digitWidth * 6;

		labels[0].offsetX = 0;
		labels[0].offsetY = labelOffset;

		labels[1] = new TextLabel();
		// Digits 6 to 10 sit over the six right positions; the check digit at index 11 is printed
		// separately on the right.
		labels[1].text = digits.substring(6, 11);
		labels[1].firstIndex = normalGuard.length + digitWidth * 6 + centerGuard.length;
		labels[1].lastIndex = labels[1].firstIndex + digitWidth * 6;

		labels[1].offsetX = 0;
		labels[1].offsetY = labelOffset;

		labels[2] = new TextLabel();
		labels[2].text = digits.substring(0, 1);
		labels[2].firstIndex = 0;
		labels[2].lastIndex = normalGuard.length;

		labels[2].position = TextLabel.POS_LEFT;
		labels[2].offsetX = 2;
		labels[2].offsetY = labelOffset;

		labels[3] = new TextLabel();
		labels[3].text = digits.substring(11, 12);
		// Starts one module before the end guard and covers that guard.
		labels[3].firstIndex = normalGuard.length + centerGuard.length + digitWidth * 12 - 1;
		labels[3].lastIndex = labels[3].firstIndex + normalGuard.length;

		labels[3].position = TextLabel.POS_RIGHT;
		labels[3].offsetX = 2;
		labels[3].offsetY = labelOffset;
		if (controlFlag != 0) {
			Settings.toggleFlag ^= true;
		}
		return labels;
	}

	@Override
	public final int[] addChecksum(int[] raw) {
		int controlFlag = SymbolBase.controlFlag;
		int sum = 0;
		int length = raw.length;
		for (int i = 0; length > i; i++) {
			// Example: 03600029145 sums to 15+4+3+9+6+18+3 = 58 with weights 3, 1 from the right,
			// and (10 - 8) % 10 = 2.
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

		// Left half: digits 0 to 5, each drawn with its odd left pattern.
		for (int i = 0; i < 6; ++i) {
			int digit = raw[i] - '0';
			if ((digit >= 0) && (digit <= 9)) {
				offset = appendPattern(modules, offset, leftOddPatterns[digit], false, false);
			}
			if (controlFlag != 0) {
				break;
			}
		}

		setBarHeights(modules, digitsStart, offset, LayoutState.ALIGN_TOP, barHeightRatio);

		offset = appendPattern(modules, offset, centerGuard, false, false);
		digitsStart = offset;

		// The right half reads indices 6 to 11, the last being the appended check digit.
		for (int i = 6; i < 12; ++i) {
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
