package com.a.a.a.g.linear;

import com.alvotec.core.segment.SegmentList;
import com.alvotec.core.segment.StringPair;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GS1 DataBar Expanded symbol characters and element widths.
 */
class AsciiWidthEncoder {
	/**
	 * An AI of 2 to 4 digits in parentheses, then its data up to the next '(', so data can hold no
	 * '('.
	 */
	private static final Pattern ELEMENT = Pattern.compile("\\((\\d{2,4})\\)([^(]*)");
	private static final String ALPHA_SIGNS = "*,-./", ISO_SIGNS = "!\"%&'()*+,-./:;<=>?_ ";
	private static final int NUMERIC = 0, ALPHA = 1, ISO = 2;
	// character groups: {value offset, odd modules, widest odd element, count of the even set}
	private static final int[][] GROUPS = { { 0, 12, 7, 4 }, { 348, 10, 5, 20 }, { 1388, 8, 4, 52 },
			{ 2948, 6, 3, 104 }, { 3988, 4, 1, 204 } };
	// finder patterns A to F: the first four elements, the fifth is 1
	private static final int[][] FINDERS = { { 1, 8, 4, 1 }, { 3, 6, 4, 1 }, { 3, 4, 6, 1 }, { 3, 2, 8, 1 },
			{ 2, 6, 5, 1 }, { 2, 2, 9, 1 } };
	// the finder sequences for 2 to 11 pairs, one after the other
	private static final String SEQUENCES = "AAABBACBDAEBDCAEBDDFAEBDEFFAABBCCDDAABBCCDEEAABBCCDEFFAABBCDDEEFF";

	/** The element string "(ai)data(ai)data..." as data character values, or null. */
	static int[] normalize(int[] codes) {
		String text = new String(codes, 0, codes.length);
		SegmentList list = new SegmentList();
		Matcher matcher = ELEMENT.matcher(text);
		int end = 0;
		// Matches must follow on from each other from the start; the first gap ends the loop.
		while (matcher.find() && matcher.start() == end) {
			list.add(new StringPair(matcher.group(1), matcher.group(2)));
			end = matcher.end();
		}
		// Null when nothing matched or text is left after the last element.
		if (end == 0 || end != text.length()) {
			return null;
		}
		// AI digits and data, SegmentList.separatorCode (FNC1) after variable-length AIs
		ArrayList chars = list.codesFrom(0);
		int[] data = new int[chars.size()];
		for (int i = 0; i < data.length; i++) {
			data[i] = (Integer) chars.get(i);
		}
		// A GTIN is taken only from a first element (01), and it must be 14 digits.
		String gtin = list.get(0).getFirst().equals("01") ? list.get(0).getSecond() : null;
		if (gtin != null && !gtin.matches("\\d{14}")) {
			return null;
		}
		StringBuilder bits = new StringBuilder("0"); // no 2D component linked
		StringPair weight = list.get(1);
		// encodation method 0100: (01) with indicator digit 9 and (3103) up to 032767; method 1:
		// (01) compressed, the rest in the general-purpose field; method 00: all in that field
		if (gtin != null && gtin.startsWith("9") && list.size() == 2 && weight.getFirst().equals("3103")
				&& weight.getSecond().matches("\\d{6}") && Integer.parseInt(weight.getSecond()) <= 32767) {
			bits.append("0100");
			appendGtin(bits, gtin);
			append(bits, Integer.parseInt(weight.getSecond()), 15);
		} else {
			int from = 0;
			if (gtin != null) {
				bits.append("100");
				// The first GTIN digit takes 4 bits, the other 12 go through appendGtin.
				append(bits, gtin.charAt(0) - '0', 4);
				appendGtin(bits, gtin);
				// Skips "01" and the 14 digits in data; a fixed-length AI has no FNC1 after it.
				from = 16;
			} else {
				bits.append("0000");
			}
			if (!appendGeneral(bits, data, from)) {
				return null;
			}
			// the variable length field: odd count of symbol characters, more than 14
			int characters = bits.length() / 12 + 1;
			bits.setCharAt(from > 0 ? 2 : 3, (char) ('0' + characters % 2));
			bits.setCharAt(from > 0 ? 3 : 4, characters > 14 ? '1' : '0');
		}
		// 252 bits are 21 data characters, which leaves room for the check character.
		if (bits.length() > 252) {
			return null; // more than 22 symbol characters
		}
		int[] values = new int[bits.length() / 12];
		for (int i = 0; i < values.length; i++) {
			values[i] = Integer.parseInt(bits.substring(12 * i, 12 * i + 12), 2);
		}
		return values;
	}

	// the 12 digits after the first, 3 digits in 10 bits
	private static void appendGtin(StringBuilder bits, String gtin) {
		for (int i = 1; i < 13; i += 3) {
			// Example: "123" is written as 123 in 10 bits.
			append(bits, Integer.parseInt(gtin.substring(i, i + 3)), 10);
		}
	}

	// the general-purpose field from data[from], padded to whole symbol characters (at least 3)
	private static boolean appendGeneral(StringBuilder bits, int[] data, int from) {
		int mode = NUMERIC;
		for (int i = from; i < data.length;) {
			int c = data[i], next = i + 1 < data.length ? data[i + 1] : 'A';
			int run = i;
			while (run < data.length && isNumeric(data[run])) {
				run++;
			}
			run -= i;
			if (mode == NUMERIC) {
				if (isNumeric(c) && isNumeric(next)) {
					// FNC1 counts as 10. Example: "12" gives 11 + 2 + 8 = 21.
					append(bits, 11 * digit(c) + digit(next) + 8, 7);
					i += 2;
				} else if (i == data.length - 1 && c >= '0' && c <= '9') {
					// a last single digit: 4 bits where 4 to 6 are left in the character, else with FNC1
					int left = remainder(bits.length());
					if (left >= 4 && left <= 6) {
						append(bits, c - '0' + 1, 4);
					} else {
						// The digit is paired with FNC1 (10): 11 * d + 10 + 8.
						append(bits, 11 * digit(c) + 18, 7);
					}
					i++;
				} else {
					bits.append("0000");
					mode = ALPHA;
				}
			} else if (c == SegmentList.separatorCode) {
				bits.append("01111"); // FNC1 keeps the mode
				i++;
			} else if (run >= 6 || run >= 4 && i + run == data.length) {
				bits.append("000");
				mode = NUMERIC;
			} else if (mode == ALPHA && !isAlpha(c) || mode == ISO && alphaRun(data, i)) {
				bits.append("00100");
				// 3 - mode swaps 1 and 2 and never gives 0.
				mode = 3 - mode; // alphanumeric <-> ISO/IEC 646
			} else if (isNumeric(c)) {
				append(bits, digit(c) + 5, 5);
				i++;
			} else if (c >= 'A' && c <= 'Z') {
				append(bits, c - 'A' + (mode == ALPHA ? 32 : 64), mode == ALPHA ? 6 : 7);
				i++;
			} else if (mode == ALPHA) {
				// A character reaching here in ALPHA mode has passed isAlpha, so it is one of
				// ALPHA_SIGNS.
				append(bits, ALPHA_SIGNS.indexOf(c) + 58, 6);
				i++;
			} else if (c >= 'a' && c <= 'z') {
				append(bits, c - 'a' + 90, 7);
				i++;
			} else if (ISO_SIGNS.indexOf(c) >= 0) {
				append(bits, ISO_SIGNS.indexOf(c) + 232, 8);
				i++;
			} else {
				return false;
			}
		}
		// pad: from numeric mode latch first, then 00100 repeated
		String pad = (mode == NUMERIC ? "0000" : "") + "0010000100001000010000100";
		bits.append(pad, 0, remainder(bits.length()));
		return true;
	}

	// the alphanumeric set holds the next 10 characters, or at least 5 up to the end
	private static boolean alphaRun(int[] data, int i) {
		int n = 0;
		while (i + n < data.length && n < 10 && isAlpha(data[i + n])) {
			n++;
		}
		return n == 10 || n >= 5 && i + n == data.length;
	}

	private static boolean isAlpha(int c) {
		return isNumeric(c) || c >= 'A' && c <= 'Z' || ALPHA_SIGNS.indexOf(c) >= 0;
	}

	private static boolean isNumeric(int c) {
		return c >= '0' && c <= '9' || c == SegmentList.separatorCode;
	}

	private static int digit(int c) {
		return c == SegmentList.separatorCode ? 10 : c - '0';
	}

	// bits up to the end of the symbol character (the first three in any case)
	private static int remainder(int length) {
		// Example: 40 bits leave 8; 48 leave 0; 20 leave 16 up to the three-character minimum.
		return length < 36 ? 36 - length : (12 - length % 12) % 12;
	}

	private static void append(StringBuilder bits, int value, int length) {
		for (int i = length - 1; i >= 0; i--) {
			bits.append((char) ('0' + (value >> i & 1)));
		}
	}

	/** The widths between the guards: per pair the left character, its finder, the right one. */
	static int[] toWidths(int[] characters) {
		int count = characters.length + 1, pairs = (count + 1) / 2;
		// Sequences for p pairs start at p(p - 1)/2 - 1. Example: 3 pairs give "ABB" at 2..5.
		String sequence = SEQUENCES.substring(pairs * (pairs - 1) / 2 - 1, pairs * (pairs + 1) / 2 - 1);
		int[][] chars = new int[count][];
		int checksum = 0;
		for (int i = 1; i < count; i++) {
			chars[i] = DigitWidthEncoder.character(characters[i - 1], GROUPS, 17, 4, false, true);
			// the weights' row follows from the pair's finder, its place and the character's side
			int row = 4 * (sequence.charAt(i / 2) - 'A') + (i / 2 % 2) * 2 + i % 2 - 1, weight = 1;
			for (int k = 0; k < 8 * row; k++) {
				weight = weight * 3 % 211;
			}
			for (int j = 0; j < 8; j++, weight = weight * 3 % 211) {
				checksum += chars[i][j] * weight;
			}
		}
		// count - 4 is at least 0 because there are at least 3 data characters.
		chars[0] = DigitWidthEncoder.character(211 * (count - 4) + checksum % 211, GROUPS, 17, 4, false, true);
		// 8 widths per character and 5 per finder, one finder per pair.
		int[] widths = new int[8 * count + 5 * pairs];
		for (int i = 0, x = 0; i < count; i++) {
			if (i % 2 == 0) {
				System.arraycopy(chars[i], 0, widths, x, 8);
				int[] finder = FINDERS[sequence.charAt(i / 2) - 'A'];
				for (int j = 0; j < 5; j++) {
					// the second finder of each two is reversed
					widths[x + 8 + (i / 2 % 2 == 0 ? j : 4 - j)] = j < 4 ? finder[j] : 1;
				}
				x += 13;
			} else {
				for (int j = 0; j < 8; j++) {
					// The right character of a pair is written in reverse.
					widths[x + j] = chars[i][7 - j];
				}
				x += 8;
			}
		}
		return widths;
	}
}
