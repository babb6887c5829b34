package com.a.a.a.g.linear;

/**
 * GS1 DataBar Stacked rows.
 */
class StackedRowEncoder {
	/** Stacked: top row, separator row, bottom row. */
	static void fillThreeRows(int[][] bits, int[] widths) {
		fillRows(bits[0], bits[2], widths);
		// the complement of both rows where they agree, else the complement of the module before,
		// worked out from module 1; then light at both ends
		for (int i = 1; i < 46; i++) {
			// At i = 1 this reads bits[1][0] as it was passed in.
			bits[1][i] = 1 - (bits[0][i] == bits[2][i] ? bits[0][i] : bits[1][i - 1]);
		}
		// Set after the loop, since the loop reads earlier modules.
		bits[1][1] = bits[1][2] = bits[1][3] = 0;
	}

	/** Stacked Omnidirectional: top row, three separator rows, bottom row. */
	static void fillFiveRows(int[][] bits, int[] widths) {
		fillRows(bits[0], bits[4], widths);
		separate(bits[1], bits[0], 18);
		separate(bits[3], bits[4], 17);
		if (widths[31] == 9 && widths[33] == 3) {
			// under a bottom finder of value 3 (1 1 9 1 3) the separator is dark at 29, not 28
			bits[3][28] = 0;
			bits[3][29] = 1;
		}
		for (int i = 5; i < 46; i += 2) {
			// The middle separator is dark on odd modules from 5 on.
			bits[2][i] = 1;
		}
	}

	// top: guard, character 1, left finder, character 2, guard; bottom: guard, character 4, right
	// finder, character 3, guard (the widths are in that order)
	private static void fillRows(int[] top, int[] bottom, int[] widths) {
		top[1] = top[48] = bottom[0] = bottom[49] = 1;
		for (int e = 0, x = 2; e < 42; e++) {
			int[] row = e < 21 ? top : bottom;
			// The bottom row starts again at module 2.
			x = e == 21 ? 2 : x;
			for (int m = 0; m < widths[e]; m++) {
				// Even elements are 0 and odd ones 1, so each row starts with a 0 element.
				row[x++] = e % 2;
			}
		}
	}

	// the complement of the row, light at both ends; where the finder has a light element the
	// separator alternates, dark first
	private static void separate(int[] separator, int[] row, int finder) {
		for (int i = 4; i < 46; i++) {
			// Inside the 15 finder modules a module after a dark one stays light.
			boolean alternate = i >= finder && i < finder + 15 && separator[i - 1] == 1;
			separator[i] = row[i] == 1 || alternate ? 0 : 1;
		}
	}
}
