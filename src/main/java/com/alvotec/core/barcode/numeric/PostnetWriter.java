package com.alvotec.core.barcode.numeric;

import com.alvotec.core.render.layout.LayoutState;
import com.alvotec.core.barcode.Settings;
import com.alvotec.core.barcode.text.DigitText;

/**
 * Postnet: a full-height frame bar, five bars per digit of which two are full height and three
 * short, the check digit that brings the digit sum to a multiple of ten, and a closing frame bar.
 * Short bars are ratio of the full height.
 */
public class PostnetWriter extends Settings {

  // the five bars of each digit; 1 = full height
  private static int[][] digitPatterns = new int[][] {
    {1, 1, 0, 0, 0}, {0, 0, 0, 1, 1}, {0, 0, 1, 0, 1}, {0, 0, 1, 1, 0}, {0, 1, 0, 0, 1},
    {0, 1, 0, 1, 0}, {0, 1, 1, 0, 0}, {1, 0, 0, 0, 1}, {1, 0, 0, 1, 0}, {1, 0, 1, 0, 0}
  };

  public PostnetWriter() {
    formatId = 37;
    ratio = 0.4F;
    checksumMode = HAS_CHECKSUM_LABEL;
    quietZoneMode = 2;
  }

  @Override
  protected boolean isValidChar(int c) {
    return c >= '0' && c <= '9';
  }

  @Override
  public int[] addChecksum(int[] digits) {
    int sum = 0;
    for (int i = 0; i < digits.length; i++) {
      sum += digits[i] - '0';
    }
    // The outer % 10 turns a digit sum already divisible by ten into '0' rather than 10; digits 1,
    // 2, 3 sum to 6 and get '4'.
    return DigitText.append(digits, (10 - sum % 10) % 10 + '0');
  }

  // each bar is followed by a one-module gap
  @Override
  public LayoutState[] encodeModules(int[] digits) {
    // One frame bar, five bars per digit, then the closing frame bar: six digits give 6 * 5 + 2 =
    // 32 bars.
    LayoutState[] bars = new LayoutState[digits.length * 5 + 2];
    for (int i = 0; i < bars.length; i++) {
      bars[i] = new LayoutState();
      // Every bar starts full height; the loop below shortens only the zero entries of each
      // digit's pattern.
      bars[i].setKind(0);
      bars[i].setGapAfter(true);
    }
    for (int i = 0; i < digits.length; i++) {
      for (int b = 0; b < 5; b++) {
        if (digitPatterns[digits[i] - '0'][b] == 0) {
          // The offset 1 skips the opening frame bar, so both frame bars stay full height.
          bars[1 + i * 5 + b].setRelativeSize(ratio);
        }
      }
    }
    return bars;
  }
}
