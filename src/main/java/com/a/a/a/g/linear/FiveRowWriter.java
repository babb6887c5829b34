/*
 * Produces a five-row, 50-module matrix. StackedRowEncoder.fillFiveRows turns the
 * DigitWidthEncoder widths into 0/1 cells, and fillRow maps each row to modules. Only the row form
 * gives output; encodeModules returns null. Input acceptance, labels and code reading come from
 * Itf14Writer, so the digits are 14 codes starting with '0' or '1'.
 */
package com.a.a.a.g.linear;

import com.alvotec.core.render.layout.LayoutState;

// five stacked rows of 50 modules
public class FiveRowWriter extends Itf14Writer {

	private static int rowCount = 5;

	public FiveRowWriter() {
		super();
		formatId = 50;
		textBelow = false;
		checksumMode = CHECKSUM_OPTIONAL;
		checksumLabelMode = HAS_CHECKSUM_LABEL;
		altChecksumMode = CHECKSUM_OPTIONAL;
		altChecksumLabelMode = HAS_CHECKSUM_LABEL;
		quietZoneMode = 0;
		bearerBarMode = 0;
	}

	@Override
	public LayoutState[] encodeModules(int[] digits) {
		return null;
	}

	@Override
	public LayoutState[][] encodeRows(int[] digits) {
		boolean debug = Itf14Writer.debugFlag;
		int index = 0;
		int rowIndex = 0;
		LayoutState[][] matrix = new LayoutState[rowCount][50];
		int[][] bits = new int[rowCount][50];
		rowIndex = 0;
		do {
			matrix[rowIndex] = new LayoutState[50];
			index = 0;
			do {
				matrix[rowIndex][index] = new LayoutState();
				index++;
			} while (debug == false && index < matrix[rowIndex].length);
			bits[rowIndex] = new int[50];
			rowIndex++;
		} while (debug == false && rowIndex < rowCount);

		StackedRowEncoder.fillFiveRows(bits, DigitWidthEncoder.toWidths(digits));

		index = 0;
		fillRow(matrix[0], index, bits[0], false);
		// The three middle rows are passed as separators, which gives their modules a weight of 1
		// in addition to the scale.
		fillRow(matrix[1], index, bits[1], true);
		fillRow(matrix[2], index, bits[2], true);
		fillRow(matrix[3], index, bits[3], true);
		fillRow(matrix[4], index, bits[4], false);
		return matrix;
	}

	/**
	 * A cell of 1 becomes kind 0 and any other value kind 1, each with scale 1. The module row
	 * therefore needs one LayoutState per pattern cell.
	 */
	private int fillRow(LayoutState[] modules, int start, int[] pattern, boolean isSeparator) {
		boolean debug = Itf14Writer.debugFlag;
		int index = start;
		int k = 0; // pattern index
		do {
			if (pattern[k] == 1) {
				modules[index].setKind(0);
				if (debug) { // dummy place
					modules[index].setKind(1);
				}
			} else {
				modules[index].setKind(1);
			}
			modules[index].setScale(1.0F);
			if (isSeparator) {
				modules[index].setWeight(1.0F);
			}
			modules[index].setGapAfter(false);
			index++;
			k++;
		} while (debug == false && k < pattern.length);
		return index;
	}
}
