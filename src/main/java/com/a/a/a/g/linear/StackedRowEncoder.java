package com.a.a.a.g.linear;

/**
 * GS1 DataBar Stacked rows.
 */
class StackedRowEncoder {
	static void fillThreeRows(int[][] bits, int[] widths) {
		throw new UnsupportedOperationException();
	}

	static void fillFiveRows(int[][] bits, int[] widths) {
		throw new UnsupportedOperationException();
	}
}
