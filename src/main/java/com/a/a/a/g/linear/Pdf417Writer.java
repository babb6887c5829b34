/*
 * Builds a stacked matrix from ASCII codes. Each data row holds a start pattern, its share of the
 * AsciiWidthEncoder runs and a stop pattern, and three separator rows sit between data rows. All
 * cells start as MARK in an int grid. Data rows write SPACE/BAR cells plus their inverse into the
 * neighbouring separator rows, and a second pass completes the separators. fillRow then converts
 * each finished grid row to modules. The columns setting fixes both the row width and how many
 * runs each row takes.
 */
package com.a.a.a.g.linear;

import com.alvotec.core.render.layout.LayoutState;
import com.alvotec.core.render.layout.TextLabel;
import com.alvotec.core.barcode.Settings;
import com.a.a.a.markup.MarkupParser;

// stacked symbol: each data row but the last is followed by three separator rows
public class Pdf417Writer extends Settings {

	private static int BASE_A = 17;
	private static int BASE_B = 15;

	private static int PAIR_MODULES = 49;

	private static int unitA = 1;
	private static int unitB = 1;
	private static int[] leftPattern = new int[] { unitB, unitA };
	private static int[] rightPattern = new int[] { unitB, unitA };

	/**
	 * These are the cell values of the working grid; MARK is the initial filler and renders like
	 * SPACE in fillRow.
	 */
	private static int SPACE = 0;
	private static int BAR = 1;
	private static int MARK = 2;
	private int columns = 2;

	public Pdf417Writer() {
		super();
		formatId = 53;
		textBelow = false;
		checksumMode = CHECKSUM_OPTIONAL;
		checksumLabelMode = HAS_CHECKSUM_LABEL;
		altChecksumMode = CHECKSUM_OPTIONAL;
		altChecksumLabelMode = HAS_CHECKSUM_LABEL;
		quietZoneMode = 0;
		bearerBarMode = 0;
	}

	/**
	 * For 2 columns this gives 16 + 5 + 4 = 25, so encodeRows takes 25 - 4 = 21 runs per data row.
	 */
	private int getRowElementCount(int columns) {
		int characterElements = 8;
		int finderElements = 5;
		int leftGuardElements = 2;
		int rightGuardElements = 2;
		return (columns * characterElements) +
				(columns / 2 * finderElements) +
				leftGuardElements +
				rightGuardElements;
	}

	@Override
	public LayoutState[][] encodeRows(int[] codes) {
		boolean debug = Itf14Writer.debugFlag;
		int index = 0;
		int rowIndex = 0;
		if (codes == null || codes.length == 0) {
			return null;
		}

		// number of rows of symbols
		int rowCount = (codes.length + 1) / columns;

		// For 4 codes and 2 columns, 5 / 2 = 2 rows with a remainder, so padding adds a third row.
		// The grid is then 3 * 4 - 3 = 9 rows high and 2 / 2 * 49 + 4 = 53 cells wide, with data
		// rows at 0, 4 and 8.
		boolean needPad = (((codes.length + 1) % columns) != 0);
		if (needPad) {
			rowCount += 1;
		}

		int matrixHeight = rowCount * 4 - 3;
		int width = columns / 2 * PAIR_MODULES + 4;
		int rowElements = getRowElementCount(columns);
		LayoutState[][] matrix = new LayoutState[matrixHeight][width];
		int[][] bits = new int[matrixHeight][width];

		rowIndex = 0;
		do {
			matrix[rowIndex] = new LayoutState[width];
			index = 0;
			do {
				matrix[rowIndex][index] = new LayoutState();
				index++;
			} while (debug == false && index < matrix[rowIndex].length);
			bits[rowIndex] = new int[width];
			index = 0;
			do {
				bits[rowIndex][index] = MARK;
				index++;
			} while (debug == false && index < bits[rowIndex].length);
			rowIndex++;
		} while (debug == false && rowIndex < matrix.length);

		int[] runs = AsciiWidthEncoder.toWidths(codes);

		boolean mustFlip = false;
		boolean mustShift = false;

		for (rowIndex = 0; rowIndex < rowCount; rowIndex++) {
			// with a multiple of four columns, odd rows are written right to left
			mustFlip = ((columns % 4 == 0) && (rowIndex % 2) != 0);
			// A flipped last row that needs padding is written left to right instead, starting one
			// cell later.
			mustShift = (mustFlip && (rowIndex == rowCount - 1) && needPad);
			if (mustShift) {
				mustFlip = false;
			}
			int row = rowIndex * 4;

			// start pattern
			index = 0;
			// Even rows start with SPACE then BAR, odd rows with BAR then SPACE. The shifted form
			// writes SPACE, SPACE, BAR and begins its data at index 3.
			bits[row][index] = (rowIndex % 2 == 0) ? SPACE : BAR;
			bits[row][index + 1] = (rowIndex % 2 == 0) ? BAR : SPACE;
			if (mustShift) {
				bits[row][index] = SPACE;
				bits[row][index + 1] = SPACE;
				bits[row][index + 2] = BAR;
				index += 1;
			}
			index += 2;
			int codeIndex;
			for (codeIndex = 0; codeIndex < rowElements - 4; codeIndex++) {
				// Each row consumes rowElements - 4 runs, so position is the index of the run
				// across all rows.
				int position = codeIndex + (rowIndex * (rowElements - 4));
				// Runs past the end of the input are skipped, leaving those cells MARK; with 2
				// columns, row 1 begins at position 21. Even positions are written as SPACE and
				// odd ones as BAR, repeated for the run's width. In a flipped row, next is taken
				// before mirroring, so the counter still advances forward.
				if (position < runs.length) {
					for (int copyIndex = 0; copyIndex < runs[position]; copyIndex++) {
						int next = index + 1;
						if (mustFlip) {
							index = width - 1 - index;
						}
						bits[row][index] = position % 2;
						if (rowIndex != rowCount - 1) {
							bits[row + 1][index] = (bits[row][index] == SPACE) ? BAR : SPACE;
						}
						if (rowIndex != 0) {
							bits[row - 1][index] = (bits[row][index] == SPACE) ? BAR : SPACE;
						}
						// For these positions each separator cell becomes the inverse of the
						// separator cell written just before it in writing order, instead of the
						// inverse of the data cell.
						if ((position % 42 == 8) ||
								(position % 42 == 10) ||
								(position % 42 == 32)) {
							int neighbor = mustFlip ? index + 1 : index - 1;
							if (rowIndex != rowCount - 1) {
								bits[row + 1][index] = (bits[row + 1][neighbor] == SPACE) ? BAR : SPACE;
							}
							if (rowIndex != 0) {
								bits[row - 1][index] = (bits[row - 1][neighbor] == SPACE) ? BAR : SPACE;
							}
						}
						index = next;
						if (debug) {
							break;
						}
					}
				}
				if (debug) {
					break;
				}
			}

			// stop pattern
			int end;
			// Two stop cells are written at index and end = index + 1. After a BAR they are SPACE,
			// BAR and after a SPACE they are BAR, SPACE, on either row parity. After a MARK, even
			// rows get BAR, SPACE and odd rows SPACE, BAR.
			terminate: {
				if (rowIndex % 2 == 0) {
					if (bits[row][index - 1] == BAR) {
						bits[row][index] = SPACE;
						end = index + 1;
						bits[row][end] = BAR;
						if (debug == false) {
							break terminate;
						}
						index = end;
					}
					bits[row][index] = BAR;
					end = index + 1;
					bits[row][end] = SPACE;
					if (debug == false) {
						break terminate;
					}
					index = end;
				}
				if (bits[row][index - 1] == SPACE) {
					bits[row][index] = BAR;
					end = index + 1;
					bits[row][end] = SPACE;
					if (debug == false) {
						break terminate;
					}
					index = end;
				}
				bits[row][index] = SPACE;
				end = index + 1;
				bits[row][end] = BAR;
			}
			// all MARK for last row
			if (rowIndex == rowCount - 1) {
				index = end + 1;
				while (index < width) {
					bits[row][index++] = MARK;
					if (debug) {
						break;
					}
				}
			}

			// now map bar/space to modules
			fillRow(matrix[row], 0, bits[row], false);
			if (debug) {
				break;
			}
		}
		// separator rows between the data rows
		for (int separator = 0; separator < rowCount - 1; separator++) {
			// Separator rows are row + 1 to row + 3, and their four outer cells on each side are
			// all SPACE.
			int row = separator * 4;
			for (index = 0; index < width; index++) {
				if ((index < 4) || (index >= width - 4)) {
					bits[row + 1][index] = SPACE;
					bits[row + 2][index] = SPACE;
					bits[row + 3][index] = SPACE;
					if (debug == false) {
						continue;
					}
				}
				// The middle separator row has SPACE on even columns and BAR on odd ones. Where
				// the data row below is still MARK, the four lower-separator cells ending at that
				// column are cleared to SPACE.
				bits[row + 2][index] = (((index % 2) == 0) ? SPACE : BAR);
				if (bits[row + 4][index] == MARK) {
					for (int copyIndex = 0; copyIndex < 4; copyIndex++) {
						bits[row + 3][index - copyIndex] = SPACE;
						if (debug) {
							break;
						}
					}
				}
				if (debug) {
					break;
				}
			}
			fillRow(matrix[row + 1], 0, bits[row + 1], true);
			fillRow(matrix[row + 2], 0, bits[row + 2], true);
			fillRow(matrix[row + 3], 0, bits[row + 3], true);
			if (debug) {
				return matrix;
			}
		}
		return matrix;
	}

	@Override
	public LayoutState[] encodeModules(int[] codes) {
		return null;
	}

	/**
	 * BAR becomes kind 0, and SPACE or MARK becomes kind 1; modules in separator rows also get
	 * weight 1.
	 */
	private int fillRow(LayoutState[] modules, int start, int[] pattern, boolean isSeparator) {
		boolean debug = Itf14Writer.debugFlag;
		int index = start;
		int k = 0; // pattern index
		do {
			if (pattern[k] == BAR) {
				modules[index].setKind(0);
				if (debug) {
					modules[index].setKind(1); // dummy place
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

	@Override
	protected boolean isValidChar(int code) {
		return code >= 0x00 && code <= 0x7f;
	}

	@Override
	public final int[] acceptCodes(int[] codes) {
		return MarkupParser.removeControlCodes(codes);
	}

	@Override
	public TextLabel[] toLabels(int[] codes, boolean withChecksum) {
		int[] digits = codes;
		TextLabel[] result = new TextLabel[] { new TextLabel() };
		if (withChecksum && checksumEnabled) {
			digits = addChecksum(codes);
		}
		result[0].text = com.alvotec.core.barcode.text.DigitText.toText(digits);
		result[0].offsetY = labelOffset;
		return result;
	}

	/**
	 * Odd values, or values outside 2 to 20, are ignored and the previous count is kept, with
	 * nothing to tell the caller.
	 */
	public void setColumns(int columns) {
		if (columns < 2 || columns > 20) {
			return;
		}
		if (columns % 2 != 0) {
			return;
		}
		this.columns = columns;
	}

	@Override
	public int[] addChecksum(int[] data) {
		return data;
	}

	@Override
	public int[] readCodes(MarkupParser parser) {
		return AsciiWidthEncoder.normalize(parser.getCodes(true));
	}

	public int getColumns() {
		return this.columns;
	}
}
