/*
 * Encodes data as a Data Matrix ECC200 symbol. acceptCodes turns the codes into data codewords
 * with toCodewords and picks a size from SIZES. readCodes pads those codewords and adds the
 * interleaved check codewords for that size. encodeRows lays their bits into a mapping matrix with
 * placeCodewords and placeBits, then wraps each data region in its finder and timing border.
 * encode must run first so that the emitter's structured append, FNC1 and ECI options are counted,
 * and acceptCodes must return non-null before readCodes and encodeRows, because both index SIZES
 * by size.
 */
package com.a.a.a.g.encoding;

import com.a.a.a.markup.MarkupEmitter;
import com.a.a.a.markup.MarkupParser;
import com.alvotec.core.barcode.Settings;
import com.alvotec.core.render.layout.LayoutState;

/**
 * Data Matrix ECC200.
 */
public class Pdf417Symbol extends Settings
{
	public static int controlFlag;

	// mode: below 2 ASCII, 2 X12 for the runs of X12 characters
	public int mode;
	// 0 or less: the smallest square that fits; n: SIZES[n - 1] (squares 10x10..144x144, then rectangles 8x18..16x48)
	public int symbolSize;

	// rows, columns, data region rows, data region columns, data codewords, check codewords, blocks
	private static final int[][] SIZES = {
		{10, 10, 8, 8, 3, 5, 1}, {12, 12, 10, 10, 5, 7, 1}, {14, 14, 12, 12, 8, 10, 1},
		{16, 16, 14, 14, 12, 12, 1}, {18, 18, 16, 16, 18, 14, 1}, {20, 20, 18, 18, 22, 18, 1},
		{22, 22, 20, 20, 30, 20, 1}, {24, 24, 22, 22, 36, 24, 1}, {26, 26, 24, 24, 44, 28, 1},
		{32, 32, 14, 14, 62, 36, 1}, {36, 36, 16, 16, 86, 42, 1}, {40, 40, 18, 18, 114, 48, 1},
		{44, 44, 20, 20, 144, 56, 1}, {48, 48, 22, 22, 174, 68, 1}, {52, 52, 24, 24, 204, 84, 2},
		{64, 64, 14, 14, 280, 112, 2}, {72, 72, 16, 16, 368, 144, 4}, {80, 80, 18, 18, 456, 192, 4},
		{88, 88, 20, 20, 576, 224, 4}, {96, 96, 22, 22, 696, 272, 4}, {104, 104, 24, 24, 816, 336, 6},
		{120, 120, 18, 18, 1050, 408, 6}, {132, 132, 20, 20, 1304, 496, 8}, {144, 144, 22, 22, 1558, 620, 10},
		{8, 18, 6, 16, 5, 7, 1}, {8, 32, 6, 14, 10, 11, 1}, {12, 26, 10, 24, 16, 14, 1},
		{12, 36, 10, 16, 22, 18, 1}, {16, 36, 14, 16, 32, 24, 1}, {16, 48, 14, 22, 49, 28, 1}
	};

	/**
	 * Null until encode runs; while it is null, toCodewords adds no header or ECI codewords.
	 */
	private MarkupEmitter emitter;
	/**
	 * Index into SIZES chosen by acceptCodes, or -1 when no allowed size holds the data.
	 */
	private int size;

	// the codeword placement of encodeRows
	private int[] words;
	/**
	 * Mapping matrix bits and which cells are already filled, mapRows by mapCols, rebuilt on each
	 * encodeRows call.
	 */
	private boolean[][] module;
	private boolean[][] placed;
	private int mapRows;
	private int mapCols;

	/**
	 * formatId 102 is also the number SymbolFactory maps to this class.
	 */
	public Pdf417Symbol()
	{
		formatId = 102;
		textBelow = false;
		checksumMode = CHECKSUM_NONE;
		quietZoneMode = 1;
	}

	@Override
	public int encode(final MarkupParser parser)
	{
		emitter = parser.getEmitter();
		return super.encode(parser);
	}

	@Override
	public int[] acceptCodes(final int[] codes)
	{
		// The length includes the header and ECI codewords, so the chosen size fits everything
		// toCodewords emits.
		final int length = toCodewords(codes).length;
		size = -1;
		if(symbolSize > 0)
		{
			// A requested size must exist and hold the codewords; otherwise size stays -1 and no
			// other size is tried.
			if(symbolSize <= SIZES.length && SIZES[symbolSize - 1][4] >= length)
				size = symbolSize - 1;
		}
		else
		{
			// Only the 24 square sizes are searched, smallest first, and the loop stops at the
			// first fit; e.g. 10 codewords skip capacities 3, 5 and 8 and take index 3, the 16x16
			// symbol with 12.
			for(int s = 0; s < 24 && size < 0; ++s)
			{
				if(SIZES[s][4] >= length)
					size = s;
			}
		}
		return size < 0 ? null : codes;
	}

	@Override
	protected boolean isValidChar(final int code)
	{
		// Any byte value, AI length markers (which toCodewords drops) and FNC1.
		return code <= 255 || isMarker(code) || code == MarkupParser.FNC1_CODE;
	}

	@Override
	public float getRowHeightRatio()
	{
		return 1.0F;
	}

	/** The data and check codewords in the order they are placed. */
	@Override
	public int[] readCodes(final MarkupParser parser)
	{
		final CodewordLayout layout = new CodewordLayout();
		final int[] data = layout.padCodewords(toCodewords(parser.getCodes(true)), SIZES[size][4]);
		return layout.interleave(data, SIZES[size][5], SIZES[size][6]);
	}

	@Override
	public LayoutState[][] encodeRows(final int[] codes)
	{
		final int[] dimensions = SIZES[size];
		// Each region is its data size plus a two-module border; e.g. 32x32 gives 32 / 16 = 2
		// regions each way and a 28x28 mapping matrix.
		final int regionsV = dimensions[0] / (dimensions[2] + 2);
		final int regionsH = dimensions[1] / (dimensions[3] + 2);
		// placeBits reads the codewords from words, so it must be set before placeCodewords.
		words = codes;
		mapRows = regionsV * dimensions[2];
		mapCols = regionsH * dimensions[3];
		module = new boolean[mapRows][mapCols];
		placed = new boolean[mapRows][mapCols];
		placeCodewords();

		final LayoutState[][] rows = new LayoutState[dimensions[0]][dimensions[1]];
		for(int r = 0; r < dimensions[0]; ++r)
		{
			for(int c = 0; c < dimensions[1]; ++c)
			{
				// position inside its data region with the finder and timing border
				final int y = r % (dimensions[2] + 2);
				final int x = c % (dimensions[3] + 2);
				boolean dark;
				// Inside each region, the left column and bottom row are solid, the top row is
				// dark on even columns and the right column is dark on odd rows; the remaining
				// cells map back to the mapping matrix by dropping one border module on each side.
				if(x == 0 || y == dimensions[2] + 1)
					dark = true;
				else if(y == 0)
					dark = x % 2 == 0;
				else if(x == dimensions[3] + 1)
					dark = y % 2 == 1;
				else
					dark = module[r / (dimensions[2] + 2) * dimensions[2] + y - 1][c / (dimensions[3] + 2) * dimensions[3] + x - 1];
				rows[r][c] = new LayoutState();
				// Kind 0 marks a dark module and 1 a light one.
				rows[r][c].setKind(dark ? 0 : 1);
				rows[r][c].setScale(1.0F);
				rows[r][c].setGapAfter(false);
			}
		}
		return rows;
	}

	private static boolean isMarker(final int code)
	{
		// Codes in either AI length marker range produce no codewords.
		return (code >= MarkupParser.AI_LENGTH_2 && code <= MarkupParser.AI_LENGTH_7)
			|| (code >= MarkupParser.FIRST_AI_LENGTH_2 && code <= MarkupParser.FIRST_AI_LENGTH_7);
	}

	private static boolean isDigit(final int code)
	{
		return code >= '0' && code <= '9';
	}

	private static boolean isX12(final int code)
	{
		// The 40-character X12 set: digits, A-Z, CR, *, > and space.
		return isDigit(code) || (code >= 'A' && code <= 'Z') || code == '\r' || code == '*' || code == '>' || code == ' ';
	}

	private int[] eciAt(final int[][] ecis, final int offset)
	{
		for(int e = 0; e < ecis.length; ++e)
		{
			// The first ECI recorded at this code offset, as its codewords, or null.
			if(ecis[e][1] == offset)
				return NumberEncoder.encodeInteger(ecis[e][0]);
		}
		return null;
	}

	/**
	 * The data codewords: structured append, FNC1, then the codes in ASCII (X12 for the runs
	 * of whole triplets in mode 2), each ECI before the code where it stood.
	 */
	private int[] toCodewords(final int[] codes)
	{
		final int[][] ecis = emitter == null ? new int[0][] : emitter.getAll(MarkupParser.ECI_CODE);
		// Room for two codewords per code, four per ECI and eight for the header.
		final int[] out = new int[2 * codes.length + 4 * ecis.length + 8];
		int n = 0;
		if(emitter != null && emitter.getValue(MarkupParser.STRUCTURED_APPEND) >= 0)
		{
			// position (from 1) in the high nibble, 17 - count in the low; file id in two codewords 1..254
			final int append = emitter.getValue(MarkupParser.STRUCTURED_APPEND);
			final int fileId = Math.max(0, emitter.getValue(MarkupParser.STRUCTURED_APPEND_ID));
			out[n++] = 233;
			// E.g. position 2 of 3, packed as 3 << 16 | 2, gives (1 << 4) + 17 - 3 = 30; a file id
			// of 300 gives 2 and 47, and a negative id is clamped to 0, giving 1 and 1.
			out[n++] = (((append & 0xffff) - 1) << 4) + 17 - (append >> 16);
			out[n++] = fileId / 254 + 1;
			out[n++] = fileId % 254 + 1;
		}
		if(emitter != null && emitter.getValue(MarkupParser.FNC1_FIRST) >= 0)
			out[n++] = 232;
		if(emitter != null && emitter.getValue(MarkupParser.FNC1_SECOND) >= 0)
		{
			// application indicator: 0..99 two digits, 100 + c the letter c (as in QR Code)
			final int indicator = emitter.getValue(MarkupParser.FNC1_SECOND);
			// E.g. 37 gives 167, while 100 + 'A' (165) gives 66, which is 'A' + 1.
			out[n++] = indicator < 100 ? indicator + 130 : indicator - 99;
			out[n++] = 232;
		}
		int i = 0;
		// Runs to codes.length inclusive so that an ECI recorded after the last code is still
		// written.
		while(i <= codes.length)
		{
			final int[] eci = eciAt(ecis, i);
			if(eci != null)
			{
				System.arraycopy(eci, 0, out, n, eci.length);
				n += eci.length;
			}
			if(i == codes.length)
				break;
			final int code = codes[i];
			int run = 0;
			// A run may start on an ECI offset, because that ECI was written just above, but it
			// stops before any later ECI.
			while(mode == 2 && i + run < codes.length && isX12(codes[i + run])
					&& (run == 0 || eciAt(ecis, i + run) == null))
				++run;
			// Only whole triplets go to X12: a run of 7 becomes 6 and the seventh code is written
			// in ASCII, while a run of 2 becomes 0.
			run -= run % 3;
			if(run > 0)
			{
				// latch to X12; TextEncoder ends with the unlatch
				final int[] text = TextEncoder.encodeText(codes, i, run);
				out[n++] = 238;
				// text[0] holds the count of codewords that follow it.
				System.arraycopy(text, 1, out, n, text[0]);
				n += text[0];
				i += run;
				continue;
			}
			// Two digits share one codeword, e.g. '4' '2' gives 130 + 42 = 172, unless an ECI
			// stands between them.
			if(isDigit(code) && i + 1 < codes.length && isDigit(codes[i + 1]) && eciAt(ecis, i + 1) == null)
			{
				out[n++] = 130 + (code - '0') * 10 + codes[i + 1] - '0';
				++i;
			}
			else if(code == MarkupParser.FNC1_CODE)
				out[n++] = 232;
			else if(code >= 128 && !isMarker(code))
			{
				// A code of 128 or more takes two codewords, e.g. 200 gives 235 and then 73.
				out[n++] = 235;
				out[n++] = code - 127;
			}
			else if(!isMarker(code))
				out[n++] = code + 1;
			// Markers match no branch and only advance i; other codes below 128 are written as
			// code + 1, e.g. 'A' (65) as 66.
			++i;
		}
		final int[] result = new int[n];
		System.arraycopy(out, 0, result, 0, n);
		return result;
	}

	/** Places the codewords in the mapping matrix (the standard's diagonal placement). */
	private void placeCodewords()
	{
		int chr = 0;
		// Placement starts at row 4, column 0 and sweeps alternating diagonals until both
		// coordinates pass the matrix, placing a corner shape when the cursor reaches one.
		int row = 4;
		int col = 0;
		do
		{
			// Each corner shape applies only to matrix widths that match its test, and each
			// consumes one codeword.
			if(row == mapRows && col == 0)
				placeBits(chr++, new int[]{mapRows - 1, 0, mapRows - 1, 1, mapRows - 1, 2, 0, mapCols - 2,
					0, mapCols - 1, 1, mapCols - 1, 2, mapCols - 1, 3, mapCols - 1});
			if(row == mapRows - 2 && col == 0 && mapCols % 4 != 0)
				placeBits(chr++, new int[]{mapRows - 3, 0, mapRows - 2, 0, mapRows - 1, 0, 0, mapCols - 4,
					0, mapCols - 3, 0, mapCols - 2, 0, mapCols - 1, 1, mapCols - 1});
			if(row == mapRows - 2 && col == 0 && mapCols % 8 == 4)
				placeBits(chr++, new int[]{mapRows - 3, 0, mapRows - 2, 0, mapRows - 1, 0, 0, mapCols - 2,
					0, mapCols - 1, 1, mapCols - 1, 2, mapCols - 1, 3, mapCols - 1});
			if(row == mapRows + 4 && col == 2 && mapCols % 8 == 0)
				placeBits(chr++, new int[]{mapRows - 1, 0, mapRows - 1, mapCols - 1, 0, mapCols - 3, 0, mapCols - 2,
					0, mapCols - 1, 1, mapCols - 3, 1, mapCols - 2, 1, mapCols - 1});
			// up and to the right
			do
			{
				// Places the next codeword as an eight-module L shape whose lower right is (row,
				// col), skipping cells already filled.
				if(row < mapRows && col >= 0 && !placed[row][col])
					placeBits(chr++, new int[]{row - 2, col - 2, row - 2, col - 1, row - 1, col - 2, row - 1, col - 1,
						row - 1, col, row, col - 2, row, col - 1, row, col});
				row -= 2;
				col += 2;
			} while(row >= 0 && col < mapCols);
			// Step to the start of the next diagonal, which runs the other way.
			row += 1;
			col += 3;
			// down and to the left
			do
			{
				if(row >= 0 && col < mapCols && !placed[row][col])
					placeBits(chr++, new int[]{row - 2, col - 2, row - 2, col - 1, row - 1, col - 2, row - 1, col - 1,
						row - 1, col, row, col - 2, row, col - 1, row, col});
				row += 2;
				col -= 2;
			} while(row < mapRows && col >= 0);
			row += 3;
			col += 1;
		} while(row < mapRows || col < mapCols);
		// the corner left unfilled in some sizes
		if(!placed[mapRows - 1][mapCols - 1])
		{
			module[mapRows - 1][mapCols - 1] = true;
			module[mapRows - 2][mapCols - 2] = true;
		}
	}

	/** Places the eight bits of codeword chr, most significant first, at the row/column pairs. */
	private void placeBits(final int chr, final int[] at)
	{
		for(int bit = 0; bit < 8; ++bit)
		{
			int row = at[2 * bit];
			int col = at[2 * bit + 1];
			// Coordinates off the top or left wrap to the opposite edge, with a shift that depends
			// on the other dimension mod 8.
			if(row < 0)
			{
				row += mapRows;
				col += 4 - (mapRows + 4) % 8;
			}
			if(col < 0)
			{
				col += mapCols;
				row += 4 - (mapCols + 4) % 8;
			}
			placed[row][col] = true;
			// Bit 0 takes the codeword's highest bit (0x80) and bit 7 its lowest.
			module[row][col] = (words[chr] & (0x80 >> bit)) != 0;
		}
	}
}
