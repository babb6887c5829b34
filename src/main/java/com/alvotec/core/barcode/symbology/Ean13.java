/*
 * Encodes six input digits plus a computed seventh digit into bar modules and text labels.
 * acceptCodes strips control codes and admits exactly six codes. addChecksum expands those six
 * with the number system to eleven digits, weights them 3 and 1 from the right, and appends the
 * resulting digit to the original six. encodeModules expects that seven-entry array: the appended
 * digit and numberSystem pick a parity row, which chooses an odd or even left pattern for each
 * digit between a normal start guard and a special end guard. toLabels runs addChecksum itself, so
 * it takes the six accepted digits, and all three steps read the shared numberSystem field.
 */
package com.alvotec.core.barcode.symbology;

import com.alvotec.core.barcode.text.DigitText;
import com.a.a.a.markup.MarkupParser;
import com.alvotec.core.render.layout.LayoutState;
import com.alvotec.core.render.layout.TextLabel;

public class Ean13 extends SymbolBase {
	/**
	 * Six input digits; also the index where encodeModules reads the appended check digit, because
	 * addChecksum places it right after the six.
	 */
	private static int digitCount = 6;
	/**
	 * Entry values in the parity tables; encodeModules compares an entry only with oddParityCode,
	 * so any other value selects the even left patterns.
	 */
	private static int oddParityCode = 0;

	private static int evenParityCode = 1;
	/**
	 * Row n gives the odd/even choice for each of the six digits when the computed digit is n and
	 * the number system is 0; numberSystem1Parity is the same table with each entry inverted, used
	 * when the number system is nonzero.
	 */
	protected static int[][] numberSystem0Parity = new int[][] {
			{ evenParityCode, evenParityCode, evenParityCode, oddParityCode,
					oddParityCode, oddParityCode },
			{ evenParityCode, evenParityCode, oddParityCode, evenParityCode,
					oddParityCode, oddParityCode },
			{ evenParityCode, evenParityCode, oddParityCode, oddParityCode,
					evenParityCode, oddParityCode },
			{ evenParityCode, evenParityCode, oddParityCode, oddParityCode,
					oddParityCode, evenParityCode },
			{ evenParityCode, oddParityCode, evenParityCode, evenParityCode,
					oddParityCode, oddParityCode },
			{ evenParityCode, oddParityCode, oddParityCode, evenParityCode,
					evenParityCode, oddParityCode },
			{ evenParityCode, oddParityCode, oddParityCode, oddParityCode,
					evenParityCode, evenParityCode },
			{ evenParityCode, oddParityCode, evenParityCode, oddParityCode,
					evenParityCode, oddParityCode },
			{ evenParityCode, oddParityCode, evenParityCode, oddParityCode,
					oddParityCode, evenParityCode },
			{ evenParityCode, oddParityCode, oddParityCode, evenParityCode,
					oddParityCode, evenParityCode } };
	protected static int[][] numberSystem1Parity = new int[][] {
			{ oddParityCode, oddParityCode, oddParityCode, evenParityCode,
					evenParityCode, evenParityCode },
			{ oddParityCode, oddParityCode, evenParityCode, oddParityCode,
					evenParityCode, evenParityCode },
			{ oddParityCode, oddParityCode, evenParityCode, evenParityCode,
					oddParityCode, evenParityCode },
			{ oddParityCode, oddParityCode, evenParityCode, evenParityCode,
					evenParityCode, oddParityCode },
			{ oddParityCode, evenParityCode, oddParityCode, oddParityCode,
					evenParityCode, evenParityCode },
			{ oddParityCode, evenParityCode, evenParityCode, oddParityCode,
					oddParityCode, evenParityCode },
			{ oddParityCode, evenParityCode, evenParityCode, evenParityCode,
					oddParityCode, oddParityCode },
			{ oddParityCode, evenParityCode, oddParityCode, evenParityCode,
					oddParityCode, evenParityCode },
			{ oddParityCode, evenParityCode, oddParityCode, evenParityCode,
					evenParityCode, oddParityCode },
			{ oddParityCode, evenParityCode, evenParityCode, oddParityCode,
					evenParityCode, oddParityCode } };
	/**
	 * Only zero versus nonzero matters: number system 0 or 1, in the bars and in the label.
	 */
	private int numberSystem;

	public Ean13() {
		formatId = 43;
		barHeightRatio = 0.932653F;

		checksumMode = symbolChecksumMode;
		checksumLabelMode = symbolChecksumMode;

		altChecksumMode = addOnChecksumMode;
		altChecksumLabelMode = addOnChecksumMode;
		quietZoneMode = 2;
		bearerBarMode = 0;
		// Until setNumberSystem is called, the leading expanded digit, the parity table and the
		// left label all use number system 0.
		numberSystem = 0;
	}

	// Expands the six input digits into the eleven-digit form used for the check digit.
	private int[] expandDigits(int[] data) {
		// Entries are character codes, not digit values; addChecksum converts them back to numbers
		// while summing.
		int[] expanded = new int[11];
		int controlFlag = SymbolBase.controlFlag;
		// The leading digit is '0' for number system 0 and '1' for any other value.
		expanded[0] = numberSystem == 0 ? '0' : '1';

		// The last input digit decides where the zeros go in the eleven-digit form. Example:
		// 123452 with number system 0 becomes 0 1 2 2 0 0 0 0 3 4 5.
		if (data[5] == '0' || data[5] == '1' || data[5] == '2') {

			expanded[1] = data[0];
			expanded[2] = data[1];
			expanded[3] = data[5];

			expanded[7] = expanded[6] = expanded[5] = expanded[4] = '0';

			expanded[8] = data[2];
			expanded[9] = data[3];
			expanded[10] = data[4];

			if (controlFlag == 0) {
				return expanded;
			}
		}

		// Last digit 3: the first three digits stay together, then five zeros, then the remaining
		// two digits; 123453 becomes 0 1 2 3 0 0 0 0 0 4 5.
		if (data[5] == '3') {
			expanded[1] = data[0];
			expanded[2] = data[1];
			expanded[3] = data[2];
			expanded[4] = '0';

			expanded[8] = expanded[7] = expanded[6] = expanded[5] = '0';

			expanded[9] = data[3];
			expanded[10] = data[4];

			if (controlFlag == 0)
				return expanded;
		}

		// Last digit 4: four digits, five zeros, then the fifth digit; 123454 becomes 0 1 2 3 4 0
		// 0 0 0 0 5.
		if (data[5] == '4') {
			expanded[1] = data[0];
			expanded[2] = data[1];
			expanded[3] = data[2];
			expanded[4] = data[3];
			expanded[5] = '0';
			expanded[9] = expanded[8] = expanded[7] = expanded[6] = '0';
			expanded[10] = data[4];

			if (controlFlag == 0)
				return expanded;

		}

		// Any other last code, such as 5 to 9: the first five digits, four zeros, then that last
		// digit; 123457 becomes 0 1 2 3 4 5 0 0 0 0 7.
		expanded[1] = data[0];
		expanded[2] = data[1];
		expanded[3] = data[2];
		expanded[4] = data[3];
		expanded[5] = data[4];
		expanded[9] = expanded[8] = expanded[7] = expanded[6] = '0';
		expanded[10] = data[5];

		return expanded;
	}

	/**
	 * Size comes only from the two guard lengths and six digit widths, so the data argument does
	 * not change it.
	 */
	private int totalWidth(int[] data) {
		return normalGuard.length + specialGuard.length + digitWidth * digitCount;
	}

	/**
	 * The value changes the check digit, the parity row and the left label, so it must be the same
	 * across addChecksum, encodeModules and toLabels for their results to agree.
	 */
	public void setNumberSystem(int numberSystem) {
		this.numberSystem = numberSystem;
	}

	@Override
	public int[] acceptCodes(int[] raw) {
		// Returns null unless exactly six codes remain after control codes are removed; this
		// method does not check that they are digits.
		int[] accepted = MarkupParser.removeControlCodes(raw);
		if (accepted.length != digitCount) {
			accepted = null;
		} else {
			int[] copy = new int[digitCount];
			System.arraycopy(accepted, 0, copy, 0, digitCount);
			accepted = copy;
		}
		return accepted;
	}

	@Override
	public TextLabel[] toLabels(int[] data, boolean withChecksum) {
		// The text holds the six digits plus the computed digit, so data must be the six accepted
		// digits and not addChecksum's output.
		String digits = DigitText.toText(addChecksum(data));

		TextLabel[] labels = new TextLabel[3];
		labels[0] = new TextLabel();
		// The main label spans the six digit patterns, from the end of the start guard across six
		// digit widths.
		labels[0].text = digits.substring(0, 6);
		labels[0].firstIndex = normalGuard.length;
		labels[0].lastIndex = labels[0].firstIndex + digitWidth * 6;

		labels[0].offsetX = 0;
		labels[0].offsetY = labelOffset;

		labels[1] = new TextLabel();
		// The number system is printed left of the start guard, as 0 or 1, matching the leading
		// expanded digit.
		labels[1].text = numberSystem == 0 ? "0" : "1";
		labels[1].firstIndex = 0;
		labels[1].lastIndex = normalGuard.length;

		labels[1].position = TextLabel.POS_LEFT;
		labels[1].offsetX = 2;
		labels[1].offsetY = labelOffset;

		labels[2] = new TextLabel();
		labels[2].text = digits.substring(6, 7);
		// The computed digit is printed on the right, anchored from one module before the special
		// guard begins through that guard's end.
		labels[2].firstIndex = normalGuard.length + digitWidth * 6 - 1;
		labels[2].lastIndex = labels[2].firstIndex + specialGuard.length;

		labels[2].position = TextLabel.POS_RIGHT;
		labels[2].offsetX = 2;
		labels[2].offsetY = labelOffset;

		return labels;
	}

	@Override
	public final int[] addChecksum(int[] raw) {
		int controlFlag = SymbolBase.controlFlag;
		// The check digit is computed from the eleven-digit expansion rather than the six digits,
		// so it also depends on numberSystem.
		int[] expandedData = expandDigits(raw);

		int sum = 0;
		int length = expandedData.length;
		for (int i = 0; length > i; i++) {
			int digit = expandedData[length - 1 - i];
			// Weights run 3, 1, 3 and so on from the rightmost digit, and non-digit codes add
			// nothing. Example: 0 1 2 2 0 0 0 0 3 4 5 sums to 15+4+9+2+6+1 = 37.
			int weight = i % 2 == 0 ? 3 : 1;
			if (digit >= '0' && digit <= '9') {
				digit -= '0';
				sum += digit * weight;
			}
			if (controlFlag != 0) {
				break;
			}
		}
		// Example: a sum of 37 gives (10 - 7) % 10 = 3, so 123452 becomes 1234523; the outer % 10
		// turns a sum ending in 0 into 0.
		int checkDigit = (10 - sum % 10) % 10;

		// Only the six input codes are kept, followed by the check digit as a character code.
		int[] withCheckDigit = new int[raw.length + 1];
		withCheckDigit[raw.length] = checkDigit + '0';
		System.arraycopy(raw, 0, withCheckDigit, 0, raw.length);
		return withCheckDigit;
	}

	public int getNumberSystem() {
		return this.numberSystem;
	}

	@Override
	public final LayoutState[] encodeModules(int[] raw) {
		int controlFlag = SymbolBase.controlFlag;
		// Each module slot gets its own LayoutState before any pattern is written into it.
		LayoutState[] modules = new LayoutState[totalWidth(raw)];

		for (int i = 0; i < modules.length; ++i) {
			modules[i] = new LayoutState();
			if (controlFlag != 0) {
				break;
			}
		}

		int offset = appendPattern(modules, 0, normalGuard, false, true);
		int digitsStart = offset;

		// raw must be addChecksum's seven-entry result, whose last digit (0 to 9) picks the parity
		// row. Example: check digit 3 with number system 0 gives even, even, odd, odd, odd, even.
		int parityIndex = raw[digitCount] - '0';
		for (int i = 0; i < digitCount; ++i) {
			int digit = raw[i] - '0';
			// A non-digit code appends no pattern, so offset stops short and the trailing slots
			// keep their blank states.
			if ((digit >= 0) && (digit <= 9)) {
				if ((this.numberSystem == 0 ? numberSystem0Parity[parityIndex][i]
						: numberSystem1Parity[parityIndex][i]) == oddParityCode) {
					offset = appendPattern(modules, offset, leftOddPatterns[digit], false, false);
					if (controlFlag != 0) {
						offset = appendPattern(modules, offset, leftEvenPatterns[digit], false, false);
					}
				} else {
					offset = appendPattern(modules, offset, leftEvenPatterns[digit], false, false);
				}
			}
			if (controlFlag != 0) {
				break;
			}
		}

		// Only the digit modules get the height ratio, because the guards lie outside this range.
		setBarHeights(modules, digitsStart, offset, LayoutState.ALIGN_TOP, barHeightRatio);

		// The special guard closes the symbol directly after the six digits, with no center guard
		// or right half.
		offset = appendPattern(modules, offset, specialGuard, true, false);

		return modules;
	}
}
