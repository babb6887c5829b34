/*
 * Encodes digit strings as interleaved pairs and produces their text label. encodeModules pads the
 * codes to an even count, sizes a LayoutState array with totalModules, then fills it through
 * writePattern with the start guard, one ten-element block per digit pair and the stop guard.
 * toLabels optionally appends a check digit from addChecksum, weighted 3 and 1 from the right, and
 * pads the same way so the text matches the encoded digits. The static toggled flag is read by
 * these methods and by ShortItfWriter, and is flipped by Code11Writer.
 */
package com.alvotec.core.barcode.numeric;

import com.alvotec.core.render.layout.LayoutState;
import com.alvotec.core.render.layout.TextLabel;
import com.alvotec.core.barcode.Settings;
import com.alvotec.core.barcode.text.DigitText;
import com.a.a.a.markup.MarkupParser;

public class ItfWriter extends Settings {

  private static int narrowWidth = 1;
  private static int wideWidth = 3;
  private static int elementsPerDigit = 5;

  // Globals
  private static char[] digitChars = new char[] {
    '0', '1', '2',
    '3', '4', '5',
    '6', '7', '8',
    '9'
  };

  private static int[] startGuard = new int[] {
    narrowWidth, narrowWidth, narrowWidth, narrowWidth
  };
  private static int[] stopGuard = new int[] {
    wideWidth, narrowWidth, narrowWidth
  };
  /**
   * Indexed by digit value; each row has exactly elementsPerDigit entries, and pairs of rows are
   * merged element by element in encodeModules.
   */
  private static int[][] digitPatterns = new int[][] {
    new int[] {
      narrowWidth, narrowWidth, wideWidth, wideWidth, narrowWidth
    }
    , new int[] {
      wideWidth, narrowWidth, narrowWidth, narrowWidth, wideWidth
    }
    , new int[] {
      narrowWidth, wideWidth, narrowWidth, narrowWidth, wideWidth
    }
    , new int[] {
      wideWidth, wideWidth, narrowWidth, narrowWidth, narrowWidth
    }
    , new int[] {
      narrowWidth, narrowWidth, wideWidth, narrowWidth, wideWidth
    }
    , new int[] {
      wideWidth, narrowWidth, wideWidth, narrowWidth, narrowWidth
    }
    , new int[] {
      narrowWidth, wideWidth, wideWidth, narrowWidth, narrowWidth
    }
    , new int[] {
      narrowWidth, narrowWidth, narrowWidth, wideWidth, wideWidth
    }
    , new int[] {
      wideWidth, narrowWidth, narrowWidth, wideWidth, narrowWidth
    }
    , new int[] {
      narrowWidth, wideWidth, narrowWidth, wideWidth, narrowWidth
    }
  };

  /**
   * Static, so one value is seen by every writer; each method copies it into a local at entry, so
   * a flip during a call does not affect that call.
   */
  public static boolean toggled;

  public ItfWriter() {
    formatId = 19;
    checksumMode = CHECKSUM_OPTIONAL;
    checksumLabelMode = CHECKSUM_OPTIONAL;
    altChecksumMode = CHECKSUM_OPTIONAL;
    altChecksumLabelMode = CHECKSUM_OPTIONAL;
    quietZoneMode = 2;
    bearerBarMode = 0;
  }

  /**
   * Each digit takes five elements plus seven for the guards, so six digits need 4 + 3 + 30 = 37
   * entries; callers pass the already padded codes.
   */
  private int totalModules(int[] digits) {
    return startGuard.length + stopGuard.length + digits.length * elementsPerDigit;
  }

  /**
   * Writes the widths into consecutive entries from offset and returns the next free index, so
   * calls chain one pattern after another.
   */
  private int writePattern(LayoutState[] bars, int offset, int[] widths, boolean lastPattern) {
    boolean flag = toggled;

    for(int i = 0; i < widths.length; i++) {
      // elements alternate in kind: 0 at even positions, 1 at odd positions
      if (i % 2 == 0) {
        // In a pair block the first digit's widths sit at even positions and the second digit's at
        // odd positions, so they get kinds 0 and 1 respectively.
        bars[offset].setKind(0);
        if (flag) {
          bars[offset].setKind(1);
        }
      } else {
        bars[offset].setKind(1);
      }
      bars[offset].setScale(widths[i]);
      // No element written here has a gap after it.
      bars[offset].setGapAfter(false);

      offset++;
      if (flag) break;
    }
    return offset;
  }

  @Override
  protected boolean isValidChar(int c) {
    return c >= '0' && c <= '9';
  }

  @Override
  public int[] acceptCodes(int[] codes) {
    // Unlike the fixed-length subclasses, any number of codes is accepted here.
    return MarkupParser.removeControlCodes(codes);
  }

  @Override
  public TextLabel[] toLabels(int[] digits, boolean withChecksum) {
    int[] modifiedDigits = digits;

    // A check digit is appended only when checksums are enabled and withChecksum is set.
    if (checksumEnabled && withChecksum) {
      modifiedDigits = addChecksum(digits);
    }
    // Padding after the check digit keeps the label equal to what encodeModules draws: 12345 gains
    // check 7 and stays 123457, while 123 without a check becomes 0123.
    modifiedDigits = padToEven(modifiedDigits);

    TextLabel[] labels = new TextLabel[] {
      new TextLabel()
    };
    labels[0].text = DigitText.toText(modifiedDigits);
    labels[0].offsetY = this.labelOffset;
    return labels;
  }

  @Override
  public int[] addChecksum(int[] digits) {
    boolean flag = toggled;

    // Weights alternate starting from the rightmost digit
    int total = 0;
    int lastIndex = digits.length - 1;
  weighting:
    do
        for(int i = 0; i < digits.length; i++) {
          int digitVal = digits[lastIndex - i];
          boolean even = i % 2 == 0;
          int weight = even ? 3 : 1;
          if (digitVal >= '0' && digitVal <= '9') {
            digitVal -= '0';
            total += weight * digitVal;
          }
          if (flag) break weighting;
        }
      while(false);
    // Folding mod 10 twice maps a total ending in 0 to check 0; 12345 sums to 33, giving 7.
    int check = (10 - total % 10) % 10;
    return DigitText.append(digits, check + '0');
  }

  @Override
  public int[] readCodes(MarkupParser parsedText) {
    return parsedText.getCodes(true);
  }

  protected int[] padToEven(int[] digits) {
    // Odd counts gain a leading '0' code, which keeps the numeric value; an even or empty array is
    // returned as is, not copied.
    if (digits.length % 2 == 1) {
      int[] newDigits = new int[digits.length + 1];
      newDigits[0] = '0';
      System.arraycopy(digits, 0, newDigits, 1, digits.length);
      return newDigits;
    }
    return digits;
  }

  @Override
  public LayoutState[] encodeModules(int[] digits) {
    boolean flag = toggled;
    // Pairing needs an even count; without padding, digits[pos + 1] would run past the end.
    digits = padToEven(digits);

    LayoutState[] bars = new LayoutState[totalModules(digits)];
    for(int i = 0; i < bars.length; i++) {
      bars[i] = new LayoutState();
      if (flag) break;
    }
    int offset = writePattern(bars, 0, startGuard, false);
    // digits are encoded in pairs, their patterns interleaved
    for(int pos = 0; pos < digits.length; pos += 2) {
      int firstDigit = digits[pos] - '0';
      int secondDigit = digits[pos + 1] - '0';
      // A pair holding a non-digit code is skipped without advancing offset, so the stop guard
      // moves up and the last entries keep their fresh state.
      if ((firstDigit >= 0 && firstDigit <= 9) && (secondDigit >= 0 && secondDigit <= 9)) {
        // Ten elements per pair: pairWidths[0] is the first digit's first width, pairWidths[1] the
        // second digit's first width, and so on.
        int[] pairWidths = new int[2 * elementsPerDigit];
        for(int i = 0; i < elementsPerDigit; i++) {
          // Digits 3 and 8 give pairWidths 3,3,3,1,1,1,1,3,1,1.
          pairWidths[2 * i] = digitPatterns[firstDigit][i];
          pairWidths[2 * i + 1] = digitPatterns[secondDigit][i];
          if (flag) break;
        }
        offset = writePattern(bars, offset, pairWidths, false);
      }
      if (flag) break;
    }
    // The stop guard fills the last three entries when every pair was written.
    writePattern(bars, offset, stopGuard, true);
    return bars;
  }
}
