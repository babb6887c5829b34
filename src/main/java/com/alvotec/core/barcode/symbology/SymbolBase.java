package com.alvotec.core.barcode.symbology;

import com.alvotec.core.barcode.Settings;
import com.alvotec.core.barcode.text.DigitText;
import com.alvotec.core.render.layout.LayoutState;
import com.alvotec.core.render.layout.TextLabel;

/**
 * Base of the EAN/UPC symbols: guards, digit patterns as element widths, and the 2- and 5-digit
 * add-ons.
 */
public abstract class SymbolBase extends Settings {
	// The check digit is always drawn and shown; an add-on has none.
	protected static final int symbolChecksumMode = HAS_CHECKSUM_LABEL;
	/**
	 * An add-on has no check digit in its data; the 5-digit add-on's check value only picks
	 * parity.
	 */
	protected static final int addOnChecksumMode = CHECKSUM_NONE;

	public static int controlFlag;

	// elements per digit
	protected static int digitWidth = 4;
	protected static int[] normalGuard = new int[] { 1, 1, 1 };
	protected static int[] centerGuard = new int[] { 1, 1, 1, 1, 1 };
	// UPC-E end guard
	protected static int[] specialGuard = new int[] { 1, 1, 1, 1, 1, 1 };
	// set A, starting with a space
	protected static int[][] leftOddPatterns = new int[][] { { 3, 2, 1, 1 }, { 2, 2, 2, 1 },
			{ 2, 1, 2, 2 }, { 1, 4, 1, 1 }, { 1, 1, 3, 2 }, { 1, 2, 3, 1 }, { 1, 1, 1, 4 },
			{ 1, 3, 1, 2 }, { 1, 2, 1, 3 }, { 3, 1, 1, 2 } };
	// set B, starting with a space
	protected static int[][] leftEvenPatterns = new int[][] { { 1, 1, 2, 3 }, { 1, 2, 2, 2 },
			{ 2, 2, 1, 2 }, { 1, 1, 4, 1 }, { 2, 3, 1, 1 }, { 1, 3, 2, 1 }, { 4, 1, 1, 1 },
			{ 2, 1, 3, 1 }, { 3, 1, 2, 1 }, { 2, 1, 1, 3 } };
	// set C: the widths of set A, starting with a bar
	protected static int[][] rightPatterns = leftOddPatterns;

	/**
	 * Bar first: a 1-module bar, a 1-module space, then a 2-module bar.
	 */
	private static int[] addOnGuard = new int[] { 1, 1, 2 };
	/**
	 * Drawn space first between add-on digits: a one-module space, then a one-module bar.
	 */
	private static int[] addOnSeparator = new int[] { 1, 1 };
	// 5-digit add-on: set B (1) or A (0) for each digit, by the add-on's check value
	private static int[][] addOn5Parity = new int[][] { { 1, 1, 0, 0, 0 }, { 1, 0, 1, 0, 0 },
			{ 1, 0, 0, 1, 0 }, { 1, 0, 0, 0, 1 }, { 0, 1, 1, 0, 0 }, { 0, 0, 1, 1, 0 },
			{ 0, 0, 0, 1, 1 }, { 0, 1, 0, 1, 0 }, { 0, 1, 0, 0, 1 }, { 0, 0, 1, 0, 1 } };

	@Override
	protected boolean isValidChar(int code) {
		return code >= '0' && code <= '9';
	}

	/**
	 * Writes the widths from offset on, alternating bar and space from the first element's kind,
	 * and returns the offset after them.
	 */
	protected int appendPattern(LayoutState[] modules, int offset, int[] widths, boolean last,
			boolean barFirst) {
		for (int i = 0; i < widths.length; i++) {
			// Kind 0 is a bar and 1 a space; with barFirst false, {3, 2, 1, 1} gives space 3, bar
			// 2, space 1, bar 1.
			modules[offset].setKind((i % 2 == 0) == barFirst ? 0 : 1);
			modules[offset].setScale(widths[i]);
			// Pattern elements sit edge to edge, unlike Postnet bars.
			modules[offset].setGapAfter(false);
			offset++;
		}
		return offset;
	}

	protected void setBarHeights(LayoutState[] modules, int from, int to, int mode, float ratio) {
		for (int i = from; i < to; i++) {
			modules[i].setMode(mode);
			modules[i].setSize(ratio);
		}
	}

	protected LayoutState[] encodeAddOn2(String digits) {
		// Parity comes from the value mod 4: 34 % 4 = 2 gives set B, then set A. parseInt throws
		// on non-digits.
		int value = Integer.parseInt(digits) % 4;
		return encodeAddOn(digits, new int[] { value >> 1, value & 1 });
	}

	protected LayoutState[] encodeAddOn5(String digits) {
		int sum = 0;
		for (int i = 0; i < digits.length(); i++) {
			// Weights 3 and 9 alternate from the first digit. For 52495: 15 + 18 + 12 + 81 + 15 =
			// 141, which picks row 1.
			sum += (digits.charAt(i) - '0') * (i % 2 == 0 ? 3 : 9);
		}
		return encodeAddOn(digits, addOn5Parity[sum % 10]);
	}

	private LayoutState[] encodeAddOn(String digits, int[] parity) {
		// The guard, four elements per digit, and two-element separators between digits: five
		// digits give 3 + 20 + 8 = 31 elements.
		LayoutState[] modules = new LayoutState[addOnGuard.length + digits.length() * digitWidth
				+ (digits.length() - 1) * addOnSeparator.length];
		for (int i = 0; i < modules.length; i++) {
			modules[i] = new LayoutState();
		}
		int offset = appendPattern(modules, 0, addOnGuard, false, true);
		for (int i = 0; i < digits.length(); i++) {
			if (i > 0) {
				offset = appendPattern(modules, offset, addOnSeparator, false, false);
			}
			int digit = digits.charAt(i) - '0';
			offset = appendPattern(modules, offset,
					parity[i] == 1 ? leftEvenPatterns[digit] : leftOddPatterns[digit],
					i == digits.length() - 1, false);
		}
		return modules;
	}

	/** The add-on's digits, above its bars. */
	@Override
	public TextLabel[] toAddOnLabels(int[] codes, boolean withChecksum, int parity) {
		// With no add-on this returns null rather than an empty array.
		if (codes == null || codes.length == 0) {
			return null;
		}
		TextLabel[] labels = new TextLabel[] { new TextLabel() };
		labels[0].text = DigitText.toText(codes);
		labels[0].position = TextLabel.POS_ABOVE;
		labels[0].offsetY = 0;
		return labels;
	}
}
