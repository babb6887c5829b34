package com.a.a.a.g.linear;

/**
 * GS1 DataBar Omnidirectional element widths.
 */
class DigitWidthEncoder {
	static int[] toWidths(int[] digits) {
		throw new UnsupportedOperationException();
	}
}
