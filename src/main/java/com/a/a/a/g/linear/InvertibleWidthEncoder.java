package com.a.a.a.g.linear;

/**
 * GS1 DataBar Limited element widths.
 */
class InvertibleWidthEncoder {
	static int[] toWidths(int[] digits, boolean linkage) {
		throw new UnsupportedOperationException();
	}
}
