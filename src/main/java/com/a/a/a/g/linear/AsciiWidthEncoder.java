package com.a.a.a.g.linear;

/**
 * GS1 DataBar Expanded symbol characters and element widths.
 */
class AsciiWidthEncoder {
	static int[] normalize(int[] codes) {
		throw new UnsupportedOperationException();
	}

	static int[] toWidths(int[] characters) {
		throw new UnsupportedOperationException();
	}
}
