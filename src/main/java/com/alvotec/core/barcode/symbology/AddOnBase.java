/*
 * Lays out an EAN-13 symbol as one LayoutState per bar or space and places its digits as three
 * labels. addChecksum appends the mod-10 check digit, and toLabels splits the resulting 13 digits
 * into the lone first digit and two groups of six. The label element indices match the order in
 * which encodeModules writes the array: start guard, six left digits, centre guard, six right
 * digits, end guard. Widths and guards come from the static tables of SymbolBase. appendPattern
 * returns each next offset, so the steps must run in this order.
 */
package com.alvotec.core.barcode.symbology;

import com.alvotec.core.barcode.text.DigitText;
import com.alvotec.core.render.layout.LayoutState;
import com.alvotec.core.render.layout.TextLabel;

/**
 * EAN-13 symbol: twelve digits plus a check digit; the first digit is not drawn as bars but picks
 * the parity of the six left digits.
 */
public abstract class AddOnBase extends SymbolBase {
	// set A (0) or B (1) for each left digit, by the first digit
	private static int[][] firstDigitParity = new int[][] { { 0, 0, 0, 0, 0, 0 },
			{ 0, 0, 1, 0, 1, 1 }, { 0, 0, 1, 1, 0, 1 }, { 0, 0, 1, 1, 1, 0 }, { 0, 1, 0, 0, 1, 1 },
			{ 0, 1, 1, 0, 0, 1 }, { 0, 1, 1, 1, 0, 0 }, { 0, 1, 0, 1, 0, 1 }, { 0, 1, 0, 1, 1, 0 },
			{ 0, 1, 1, 0, 1, 0 } };

	// when set, the digit bars are shorter than the guard bars by barHeightRatio
	public boolean preserveRatio = true;

	public AddOnBase() {
		// encodeModules gives the digit bars this fraction as their size when preserveRatio is
		// set.
		barHeightRatio = 0.932653F;

		// The main symbol's check digit is both encoded and labelled; the alt settings carry no
		// check digit.
		checksumMode = symbolChecksumMode;
		checksumLabelMode = symbolChecksumMode;

		altChecksumMode = addOnChecksumMode;
		altChecksumLabelMode = addOnChecksumMode;
		quietZoneMode = 2;
		bearerBarMode = 0;
	}

	@Override
	public int[] addChecksum(int[] raw) {
		// Weights run 3, 1, 3, ... starting from the rightmost digit. For example, 590123412345
		// sums to 83, so the check digit is (10 - 3) % 10 = 7. The outer % 10 turns a sum ending
		// in 0 into check 0. Codes are character codes, so '0' is subtracted and then added back.
		int sum = 0;
		for (int i = 0; i < raw.length; i++) {
			sum += (raw[raw.length - 1 - i] - '0') * (i % 2 == 0 ? 3 : 1);
		}
		return DigitText.append(raw, (10 - sum % 10) % 10 + '0');
	}

	@Override
	public TextLabel[] toLabels(int[] data, boolean withChecksum) {
		// toLabels takes the twelve digits without the check; addChecksum makes the 13 that
		// substring(7, 13) needs.
		String digits = DigitText.toText(addChecksum(data));
		TextLabel[] labels = new TextLabel[3];

		labels[0] = new TextLabel();
		labels[0].text = digits.substring(0, 1);
		labels[0].firstIndex = 0;
		labels[0].lastIndex = normalGuard.length;
		labels[0].position = TextLabel.POS_LEFT;
		labels[0].offsetX = 2;
		labels[0].offsetY = labelOffset;

		labels[1] = new TextLabel();
		labels[1].text = digits.substring(1, 7);
		labels[1].firstIndex = normalGuard.length;
		labels[1].lastIndex = labels[1].firstIndex + digitWidth * 6;
		labels[1].offsetX = 0;
		labels[1].offsetY = labelOffset;

		labels[2] = new TextLabel();
		labels[2].text = digits.substring(7, 13);
		// Indices count elements of the encodeModules array: the first digit spans the start guard
		// (0 to 3), the left group spans 3 to 27, and the right group spans 32 to 56, after the
		// five centre-guard elements.
		labels[2].firstIndex = normalGuard.length + digitWidth * 6 + centerGuard.length;
		labels[2].lastIndex = labels[2].firstIndex + digitWidth * 6;
		labels[2].offsetX = 0;
		labels[2].offsetY = labelOffset;
		return labels;
	}

	@Override
	public LayoutState[] encodeModules(int[] raw) {
		// The array has 59 elements: two three-element guards, a five-element centre guard and
		// four elements for each of twelve digits. raw must therefore hold 13 digits, check
		// included, since raw[0] to raw[12] are read.
		LayoutState[] modules = new LayoutState[normalGuard.length * 2 + centerGuard.length
				+ digitWidth * 12];
		for (int i = 0; i < modules.length; ++i) {
			modules[i] = new LayoutState();
		}

		int offset = appendPattern(modules, 0, normalGuard, false, true);
		int digitsStart = offset;
		// The first digit gets no bars; its row picks set B wherever it holds a 1. For example,
		// first digit 5 gives {0,1,1,0,0,1}, so the 2nd, 3rd and 6th left digits use set B, while
		// first digit 0 keeps all six in set A.
		int[] parity = firstDigitParity[raw[0] - '0'];
		for (int i = 1; i < 7; ++i) {
			int digit = raw[i] - '0';
			offset = appendPattern(modules, offset,
					parity[i - 1] == 1 ? leftEvenPatterns[digit] : leftOddPatterns[digit], false, false);
		}
		// Only the two digit ranges are passed to setBarHeights, so guard elements keep their own
		// height; with preserveRatio off the digits get 1.0.
		float ratio = preserveRatio ? barHeightRatio : 1.0F;
		setBarHeights(modules, digitsStart, offset, LayoutState.ALIGN_TOP, ratio);

		// The barFirst flags keep bars and spaces alternating across the array: left digits start
		// with a space and end with a bar, the centre guard runs space-bar-space-bar-space, and
		// right digits start with a bar.
		offset = appendPattern(modules, offset, centerGuard, false, false);
		digitsStart = offset;
		for (int i = 7; i < 13; ++i) {
			offset = appendPattern(modules, offset, rightPatterns[raw[i] - '0'], false, true);
		}
		setBarHeights(modules, digitsStart, offset, LayoutState.ALIGN_TOP, ratio);

		appendPattern(modules, offset, normalGuard, true, true);
		return modules;
	}
}
