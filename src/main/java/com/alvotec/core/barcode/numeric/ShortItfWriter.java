/*
 * Encodes each digit on its own as five elements of width 1 or 2, between a wide-wide-narrow start
 * guard and a wide-narrow-wide stop guard, and labels the codes as given. Unlike ItfWriter it
 * needs no padding, since digits are not paired. It adds no check digit: addChecksum returns its
 * input and toLabels ignores withChecksum. encodeModules sizes the LayoutState array with
 * totalModules and fills it through writePattern, and its loops read ItfWriter.toggled, the flag
 * other writers flip.
 */
package com.alvotec.core.barcode.numeric;

import com.alvotec.core.render.layout.LayoutState;
import com.alvotec.core.render.layout.TextLabel;
import com.alvotec.core.barcode.Settings;
import com.alvotec.core.barcode.text.DigitText;
import com.a.a.a.markup.MarkupParser;

public class ShortItfWriter extends Settings {

  private static int narrowWidth = 1;
  private static int wideWidth = 2;
  private static int elementsPerDigit = 5;
  private static char[] digitChars = new char[] {
    '0', '1', '2', '3', '4', '5', '6', '7',
    '8', '9'
  };
  private static int[] startGuard = new int[] {
    wideWidth, wideWidth, narrowWidth
  };
  private static int[] stopGuard = new int[] {
    wideWidth, narrowWidth, wideWidth
  };
  /**
   * Indexed by digit value 0 to 9; each row has exactly elementsPerDigit entries, which
   * totalModules relies on.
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

  public ShortItfWriter() {
    formatId = 2;
    ratio = 3.0F;
    checksumMode = CHECKSUM_NONE;
    checksumLabelMode = CHECKSUM_OPTIONAL;
    altChecksumMode = CHECKSUM_OPTIONAL;
    altChecksumLabelMode = CHECKSUM_OPTIONAL;
    quietZoneMode = 2;
    bearerBarMode = 0;
  }

  /**
   * Four digits need 3 + 3 + 20 = 26 entries; the count holds because every pattern row has five
   * widths.
   */
  private int totalModules(int[] digits) {
    return startGuard.length + stopGuard.length + digits.length * elementsPerDigit;
  }

  /**
   * Each element gets kind 0 and is separated from the next by a gap rather than by an alternating
   * kind, so the stop guard gets gaps true, true, false; returns the next free index for the
   * following call.
   */
  private int writePattern(LayoutState[] bars, int offset, int[] widths, boolean lastPattern) {
    boolean flag = ItfWriter.toggled;
    for(int i = 0; i < widths.length; i++) {
      bars[offset].setKind(0);
      bars[offset].setScale(widths[i]);
      // Only the final element of the closing pattern has no gap after it, so the code ends
      // without a trailing gap.
      bars[offset].setGapAfter(i < (widths.length - 1) || !lastPattern);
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
  public final int[] acceptCodes(int[] codes) {
    return MarkupParser.removeControlCodes(codes);
  }

  @Override
  public TextLabel[] toLabels(int[] digits, boolean withChecksum) {
    TextLabel[] labels = new TextLabel[] {
      new TextLabel()
    };
    // The codes are shown unchanged, with no check digit and no padding.
    labels[0].text = DigitText.toText(digits);
    labels[0].offsetY = this.labelOffset;
    return labels;
  }

  @Override
  public final int[] addChecksum(int[] digits) {
    // Returns the same array, so callers get no check digit whatever the checksum modes say.
    return digits;
  }

  @Override
  public int[] readCodes(MarkupParser parsedText) {
    return parsedText.getCodes(true);
  }

  @Override
  public LayoutState[] encodeModules(int[] digits) {
    boolean flag = ItfWriter.toggled;
    LayoutState[] bars = new LayoutState[totalModules(digits)];
    for(int i = 0; i < bars.length; i++) {
      bars[i] = new LayoutState();
      if (flag) break;
    }
    int offset = writePattern(bars, 0, startGuard, false);
    for(int i = 0; i < digits.length; i++) {
      int digit = digits[i] - '0';
      // A non-digit code writes nothing and does not advance offset, leaving the last entries
      // unwritten; digit 7 writes widths 1, 1, 1, 2, 2.
      if (digit >= 0 && digit <= 9) {
        offset = writePattern(bars, offset, digitPatterns[digit], false);
      }
      if (flag) break;
    }
    writePattern(bars, offset, stopGuard, true);
    return bars;
  }
}
