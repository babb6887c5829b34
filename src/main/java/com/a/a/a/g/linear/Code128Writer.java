/*
 * Builds a single-row module layout for codes in the 0 to 127 range. Codes are stripped of control
 * codes, normalized by AsciiWidthEncoder and turned into bar and space widths, which are placed
 * between two-entry left and right guards. Each entry's kind follows its absolute position, so the
 * guards and the data widths form one alternating sequence across the three fill calls.
 */
package com.a.a.a.g.linear;

import com.alvotec.core.render.layout.LayoutState;
import com.alvotec.core.render.layout.TextLabel;
import com.alvotec.core.barcode.Settings;
import com.a.a.a.markup.MarkupParser;

public class Code128Writer extends Settings {

	private static int unitA = 1;
	private static int unitB = 1;
	private static int[] leftGuard = new int[] { unitB, unitA };
	private static int[] rightGuard = new int[] { unitB, unitA };

	public Code128Writer() {
		super();
		formatId = 52;
		textBelow = false;
		checksumMode = CHECKSUM_OPTIONAL;
		checksumLabelMode = HAS_CHECKSUM_LABEL;
		altChecksumMode = CHECKSUM_OPTIONAL;
		altChecksumLabelMode = HAS_CHECKSUM_LABEL;
		quietZoneMode = 0;
		bearerBarMode = 0;
	}

	/**
	 * Counts one character more than there are codes. For 3 codes that is 4 characters, giving 4 *
	 * 8 + (5 / 2) * 5 + 2 + 2 = 46 entries; for 4 codes it gives 5 * 8 + 3 * 5 + 4 = 59.
	 */
	private int getModuleCount(int[] codes) {
		int characterCount = codes.length + 1;
		int characterElements = 8;
		int finderElements = 5;
		int leftGuardElements = 2;
		int rightGuardElements = 2;
		// The (n+1)/2 term rounds the count of finders up for an odd character count.
		return (characterCount * characterElements) + (((characterCount + 1) / 2) * finderElements) + leftGuardElements + rightGuardElements;
	}

	@Override
	public final LayoutState[] encodeModules(int[] codes) {
		boolean debug = Itf14Writer.debugFlag;
		int index = 0;
		// Every slot gets a fresh LayoutState first, because fillModules only calls setters on
		// entries that already exist. The AsciiWidthEncoder widths plus both guards must fit in
		// this count.
		LayoutState[] modules = new LayoutState[getModuleCount(codes)];
		index = 0;
		do {
			modules[index] = new LayoutState();
			index++;
		} while (debug == false && index < modules.length);
		index = fillModules(modules, 0, leftGuard, false);
		index = fillModules(modules, index, AsciiWidthEncoder.toWidths(codes), false);
		index = fillModules(modules, index, rightGuard, true);
		return modules;
	}

	/**
	 * Writes one entry per width from start on and returns the next free index, which
	 * encodeModules passes to the next call. Even positions get kind 1, odd positions kind 0, and
	 * the width becomes the scale.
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
		return code >= 0x00 && code <= 0x7f;
	}

	/**
	 * Only control codes are removed; unlike the fixed-length writers, no length or first-code
	 * check is made.
	 */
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

	@Override
	public int[] addChecksum(int[] data) {
		return data;
	}

	@Override
	public int[] readCodes(MarkupParser parser) {
		return AsciiWidthEncoder.normalize(parser.getCodes(true));
	}

}
