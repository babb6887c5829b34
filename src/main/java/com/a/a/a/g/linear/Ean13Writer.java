/*
 * Lays out a fixed 46-entry single-row symbol from exactly 13 digit codes. acceptCodes decides
 * which input is usable. encodeModules then writes the left guard, the widths
 * InvertibleWidthEncoder derives from the digits and the linkage flag, and the right guard, with
 * each entry's kind set by its absolute position. The linkage flag belongs to the instance and
 * must be set before encodeModules for it to count.
 */
package com.a.a.a.g.linear;

import com.alvotec.core.render.layout.LayoutState;
import com.alvotec.core.render.layout.TextLabel;
import com.alvotec.core.barcode.Settings;
import com.a.a.a.markup.MarkupParser;

// 13-digit code starting with 0 or 1
public class Ean13Writer extends Settings {

	private static final int CODE_LENGTH = 13;
	private static int guardBar = 1;
	private static int guardSpace = 1;
	private static int[] leftGuard = new int[] { guardSpace, guardBar };
	private static int[] rightGuard = new int[] { guardSpace, guardBar };
	private boolean linkage = false;

	public Ean13Writer() {
		super();
		formatId = 51;
		textBelow = false;
		checksumMode = CHECKSUM_OPTIONAL;
		checksumLabelMode = HAS_CHECKSUM_LABEL;
		altChecksumMode = CHECKSUM_OPTIONAL;
		altChecksumLabelMode = HAS_CHECKSUM_LABEL;
		quietZoneMode = 0;
		bearerBarMode = 0;
	}

	/**
	 * The count does not depend on the digits, so the two guards and the encoder's widths together
	 * must fit in 46 entries.
	 */
	private int getModuleCount() {
		return 46;
	}

	/**
	 * Returns the index after the last entry written, so the three calls in encodeModules chain.
	 * Even positions get kind 1 and odd positions kind 0, whatever the width.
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

	@Override
	protected boolean isValidChar(int code) {
		return code >= '0' && code <= '9';
	}

	@Override
	public final int[] acceptCodes(int[] codes) {
		int[] clean;
		int[] digits = null;
		clean = MarkupParser.removeControlCodes(codes);
		// Gives null unless exactly 13 codes remain after control codes are removed and the first
		// is '0' or '1'. For example, 0123456789012 is copied into a new array, while the 12 codes
		// 123456789012 give null.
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
		if (withChecksum && checksumEnabled) {
			digits = addChecksum(codes);
		}
		result[0].text = com.alvotec.core.barcode.text.DigitText.toText(digits);
		result[0].offsetY = labelOffset;
		return result;
	}

	public void setLinkage(boolean linkage) {
		this.linkage = linkage;
	}

	@Override
	public int[] addChecksum(int[] data) {
		return data;
	}

	@Override
	public int[] readCodes(MarkupParser parser) {
		// Unlike the ASCII writers, the parsed codes are passed on without normalizing.
		return parser.getCodes(true);
	}

	public boolean isLinkage() {
		return linkage;
	}

	@Override
	public final LayoutState[] encodeModules(int[] digits) {
		boolean debug = Itf14Writer.debugFlag;
		int index = 0;
		LayoutState[] modules = new LayoutState[getModuleCount()];
		index = 0;
		do {
			modules[index] = new LayoutState();
			index++;
		} while (debug == false && index < modules.length);
		index = fillModules(modules, 0, leftGuard, false);
		// The linkage flag is passed through to InvertibleWidthEncoder, which decides the widths.
		index = fillModules(modules, index, InvertibleWidthEncoder.toWidths(digits, linkage), false);
		index = fillModules(modules, index, rightGuard, true);
		return modules;
	}
}
