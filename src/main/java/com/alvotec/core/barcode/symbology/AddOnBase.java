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
		barHeightRatio = 0.932653F;

		checksumMode = symbolChecksumMode;
		checksumLabelMode = symbolChecksumMode;

		altChecksumMode = addOnChecksumMode;
		altChecksumLabelMode = addOnChecksumMode;
		quietZoneMode = 2;
		bearerBarMode = 0;
	}

	@Override
	public int[] addChecksum(int[] raw) {
		int sum = 0;
		for (int i = 0; i < raw.length; i++) {
			sum += (raw[raw.length - 1 - i] - 48) * (i % 2 == 0 ? 3 : 1);
		}
		return DigitText.append(raw, (10 - sum % 10) % 10 + 48);
	}

	@Override
	public TextLabel[] toLabels(int[] data, boolean withChecksum) {
		String s = DigitText.toDigits(addChecksum(data));
		TextLabel[] up = new TextLabel[3];

		up[0] = new TextLabel();
		up[0].text = s.substring(0, 1);
		up[0].firstIndex = 0;
		up[0].lastIndex = normalGuard.length;
		up[0].position = TextLabel.POS_LEFT;
		up[0].offsetX = 2;
		up[0].offsetY = labelOffset;

		up[1] = new TextLabel();
		up[1].text = s.substring(1, 7);
		up[1].firstIndex = normalGuard.length;
		up[1].lastIndex = up[1].firstIndex + digitWidth * 6;
		up[1].offsetX = 0;
		up[1].offsetY = labelOffset;

		up[2] = new TextLabel();
		up[2].text = s.substring(7, 13);
		up[2].firstIndex = normalGuard.length + digitWidth * 6 + centerGuard.length;
		up[2].lastIndex = up[2].firstIndex + digitWidth * 6;
		up[2].offsetX = 0;
		up[2].offsetY = labelOffset;
		return up;
	}

	@Override
	public LayoutState[] encodeModules(int[] raw) {
		LayoutState[] modules = new LayoutState[normalGuard.length * 2 + centerGuard.length
				+ digitWidth * 12];
		for (int i = 0; i < modules.length; ++i) {
			modules[i] = new LayoutState();
		}

		int offset = appendPattern(modules, 0, normalGuard, false, true);
		int seq_start = offset;
		int[] parity = firstDigitParity[raw[0] - 48];
		for (int i = 1; i < 7; ++i) {
			int digit = raw[i] - 48;
			offset = appendPattern(modules, offset,
					parity[i - 1] == 1 ? leftEvenPatterns[digit] : leftOddPatterns[digit], false, false);
		}
		float ratio = preserveRatio ? barHeightRatio : 1.0F;
		setBarHeights(modules, seq_start, offset, 3, ratio);

		offset = appendPattern(modules, offset, centerGuard, false, false);
		seq_start = offset;
		for (int i = 7; i < 13; ++i) {
			offset = appendPattern(modules, offset, rightPatterns[raw[i] - 48], false, true);
		}
		setBarHeights(modules, seq_start, offset, 3, ratio);

		appendPattern(modules, offset, normalGuard, true, true);
		return modules;
	}
}
