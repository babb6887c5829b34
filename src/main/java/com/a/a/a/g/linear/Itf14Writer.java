/*
 * Lays out a fixed 46-entry single-row symbol from 14 digit codes. acceptCodes filters the input,
 * and encodeModules writes the left guard, the DigitWidthEncoder widths and the right guard, with
 * kinds alternating by absolute entry position. debugFlag is a static that the writers in this
 * package read on entry to their encode and fill methods. ThreeRowWriter and FiveRowWriter inherit
 * acceptance, labels and code reading from here.
 */
package com.a.a.a.g.linear;

import com.alvotec.core.render.layout.LayoutState;
import com.alvotec.core.render.layout.TextLabel;
import com.alvotec.core.barcode.Settings;
import com.a.a.a.markup.MarkupParser;

// 14-digit code starting with 0 or 1
public class Itf14Writer extends Settings {

	private static final int CODE_LENGTH = 14;
	/**
	 * Being public and static, one assignment here changes the behaviour of every writer instance
	 * at once.
	 */
	public static boolean debugFlag = false;
	private static int guardSpace = 1;
	private static int guardBar = 1;
	private static int[] leftGuard = new int[] { guardSpace, guardBar };
	private static int[] rightGuard = new int[] { guardSpace, guardBar };

	public Itf14Writer() {
		super();
		formatId = 48;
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
		boolean debug = Itf14Writer.debugFlag;
		int index = 0;
		// Each of the 46 slots gets a new LayoutState before the fill calls run, since those calls
		// only set properties on existing entries.
		LayoutState[] modules = new LayoutState[getModuleCount()];
		index = 0;
		do {
			modules[index] = new LayoutState();
			index++;
		} while (debug == false && index < modules.length);
		index = fillModules(modules, 0, leftGuard, false);
		index = fillModules(modules, index, DigitWidthEncoder.toWidths(digits), false);
		index = fillModules(modules, index, rightGuard, true);
		return modules;
	}

	/**
	 * Returns the index following the last written entry. The position's parity, not the width,
	 * decides the kind: an even index gets kind 1 and an odd index kind 0.
	 */
	private int fillModules(LayoutState[] modules, int start, int[] pattern, boolean weighted) {
		boolean debug = Itf14Writer.debugFlag;
		int index = start;
		int k = 0; // pattern index
		while (k < pattern.length) {
			if (index % 2 == 1) {
				modules[index].setKind(0);
				if (debug) { // dummy place
					modules[index].setKind(1);
				}
			} else {
				modules[index].setKind(1);
			}
			modules[index].setScale(pattern[k]);
			modules[index].setGapAfter(false);
			index++;
			k++;
			if (debug) {
				break;
			}
		}
		return index;
	}

	private int getModuleCount() {
		return 46;
	}

	@Override
	protected boolean isValidChar(int code) {
		return code >= '0' && code <= '9';
	}

	@Override
	public final int[] acceptCodes(int[] codes) {
		int[] clean;
		int[] digits = null;
		clean = MarkupParser.removeControlCodes(codes);
		// Gives null unless exactly 14 codes remain after control codes are removed and the first
		// is '0' or '1'. For example, 01234567890128 is accepted, while 21234567890128 is rejected
		// because of its first code.
		if (clean.length == CODE_LENGTH && (clean[0] == '0' || clean[0] == '1')) {
			digits = new int[CODE_LENGTH];
			System.arraycopy(clean, 0, digits, 0, CODE_LENGTH);
		}
		return digits;
	}

	@Override
	public TextLabel[] toLabels(int[] codes, boolean withChecksum) {
		int[] digits = codes;
		TextLabel[] result = new TextLabel[] { new TextLabel() };
		// The label shows checksum digits only when the caller asks and checksumEnabled is set;
		// addChecksum here returns its input unchanged.
		if (withChecksum && checksumEnabled) {
			digits = addChecksum(codes);
		}
		result[0].text = com.alvotec.core.barcode.text.DigitText.toText(digits);
		result[0].offsetY = labelOffset;
		return result;
	}

	@Override
	public int[] addChecksum(int[] data) {
		return data;
	}

	@Override
	public int[] readCodes(MarkupParser parser) {
		return parser.getCodes(true);
	}

}
