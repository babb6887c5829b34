package com.a.a.a.g.linear;

/**
 * GS1 DataBar Omnidirectional element widths.
 */
class DigitWidthEncoder {
	// finder patterns: the first four elements, the fifth is 1
	private static final int[][] FINDERS = { { 3, 8, 2, 1 }, { 3, 5, 5, 1 }, { 3, 3, 7, 1 }, { 3, 1, 9, 1 },
			{ 2, 7, 4, 1 }, { 2, 5, 6, 1 }, { 2, 3, 8, 1 }, { 1, 5, 7, 1 }, { 1, 3, 9, 1 } };
	// character groups: {value offset, odd modules, widest odd element, count of the minor set}
	private static final int[][] OUTSIDE = { { 0, 12, 8, 1 }, { 161, 10, 6, 10 }, { 961, 8, 4, 34 },
			{ 2015, 6, 3, 70 }, { 2715, 4, 1, 126 } };
	private static final int[][] INSIDE = { { 0, 5, 2, 4 }, { 336, 7, 4, 20 }, { 1036, 9, 6, 48 },
			{ 1516, 11, 8, 81 } };

	/** The 42 widths between the guards: char 1, left finder, char 2, char 4, right finder, char 3. */
	static int[] toWidths(int[] digits) {
		// The digits are ASCII; a long holds values up to 4537077 squared.
		long value = 0;
		for (int digit : digits) {
			value = value * 10 + digit - '0';
		}
		// 4537077 = 2841 * 1597, so each half splits into an outside and an inside character.
		int left = (int) (value / 4537077), right = (int) (value % 4537077);
		int[][] chars = { character(left / 1597, OUTSIDE, 16, 4, false, false),
				character(left % 1597, INSIDE, 15, 4, true, true),
				character(right / 1597, OUTSIDE, 16, 4, false, false),
				character(right % 1597, INSIDE, 15, 4, true, true) };
		int check = 0;
		for (int c = 0, charWeight = 1; c < 4; c++, charWeight *= 4) {
			for (int j = 0, weight = charWeight; j < 8; j++, weight = weight * 3 % 79) {
				check += chars[c][j] * weight;
			}
		}
		check %= 79;
		// Results 0..78 skip 8 and 72, which leaves values up to 80 for the finder pair: check / 9
		// on the left, check % 9 on the right.
		if (check >= 8) {
			check++;
		}
		if (check >= 72) {
			check++;
		}
		int[] widths = new int[42];
		int[] leftFinder = FINDERS[check / 9], rightFinder = FINDERS[check % 9];
		for (int j = 0; j < 8; j++) {
			widths[j] = chars[0][j];
			// Characters 2 and 3 are written in reverse.
			widths[13 + j] = chars[1][7 - j];
			widths[21 + j] = chars[3][j];
			widths[34 + j] = chars[2][7 - j];
		}
		for (int j = 0; j < 4; j++) {
			widths[8 + j] = leftFinder[j];
			widths[33 - j] = rightFinder[j];
		}
		// The fifth element of each finder.
		widths[12] = widths[29] = 1;
		return widths;
	}

	/**
	 * One character's widths: its n odd and n even elements interleaved, odd first. The value
	 * within its group is major * (count of the minor set) + minor; evenMajor tells which set is
	 * the major one, oddNarrow which set must hold a one-module element (DataBar Omnidirectional,
	 * Limited and Expanded share this, with their own groups).
	 */
	static int[] character(int value, int[][] groups, int modules, int n, boolean evenMajor, boolean oddNarrow) {
		int g = groups.length - 1;
		while (groups[g][0] > value) {
			g--;
		}
		int[] group = groups[g];
		int major = (value - group[0]) / group[3], minor = (value - group[0]) % group[3];
		int[] odd = widths(evenMajor ? minor : major, group[1], n, group[2], oddNarrow);
		// Even elements get the remaining modules and a widest element of 9 minus the odd one.
		int[] even = widths(evenMajor ? major : minor, modules - group[1], n, 9 - group[2], !oddNarrow);
		int[] result = new int[2 * n];
		for (int j = 0; j < n; j++) {
			result[2 * j] = odd[j];
			result[2 * j + 1] = even[j];
		}
		return result;
	}

	/** The n-module, elements-wide width pattern of value val (the DataBar subset width algorithm). */
	private static int[] widths(int val, int n, int elements, int maxWidth, boolean narrow) {
		int[] widths = new int[elements];
		int mask = 0;
		for (int bar = 0; bar < elements - 1; bar++) {
			int width = 1, sub;
			for (mask |= 1 << bar;; width++, mask &= ~(1 << bar)) {
				sub = combinations(n - width - 1, elements - bar - 2);
				// With narrow set, patterns without a one-module element are not counted.
				if (narrow && mask == 0 && n - width - (elements - bar - 1) >= elements - bar - 1) {
					sub -= combinations(n - width - (elements - bar), elements - bar - 2);
				}
				if (elements - bar - 1 > 1) {
					int less = 0;
					for (int widest = n - width - (elements - bar - 2); widest > maxWidth; widest--) {
						less += combinations(n - width - widest - 1, elements - bar - 3);
					}
					sub -= less * (elements - 1 - bar);
				} else if (n - width > maxWidth) {
					sub--;
				}
				val -= sub;
				if (val < 0) {
					break;
				}
			}
			val += sub;
			n -= width;
			widths[bar] = width;
		}
		widths[elements - 1] = n;
		return widths;
	}

	private static int combinations(int n, int r) {
		// Each step stays exact: result * (n - i) equals C(n, i + 1) * (i + 1). r <= 0 gives 1.
		long result = 1;
		for (int i = 0; i < r; i++) {
			result = result * (n - i) / (i + 1);
		}
		return (int) result;
	}
}
