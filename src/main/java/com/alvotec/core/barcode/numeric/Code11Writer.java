/*
 * Formats and checks eleven-digit codes: acceptCodes admits only inputs with exactly eleven codes
 * left after control codes are stripped. addChecksum appends a check digit weighted 4 and 9 from
 * the right. toLabels renders the resulting twelve characters as one grouped label. Bar encoding
 * is inherited from ItfWriter, and toLabels also flips the static toggled flag shared across
 * writers whenever Settings.toggleEnabled is set.
 */
package com.alvotec.core.barcode.numeric;

import com.alvotec.core.render.layout.TextLabel;
import com.alvotec.core.barcode.Settings;
import com.alvotec.core.barcode.text.DigitText;
import com.a.a.a.markup.MarkupParser;

public class Code11Writer extends ItfWriter {

  private static int codeLength = 11;

  public Code11Writer() {
    formatId = 20;
    ratio = 3.0f;
    checksumMode = HAS_CHECKSUM_LABEL;
  }

  @Override
  public int[] acceptCodes(int[] codes) {
    int digits[] = MarkupParser.removeControlCodes(codes);
    if (digits.length == codeLength) {
      int[] newDigits = new int[codeLength];
      System.arraycopy(digits, 0, newDigits, 0, codeLength);
      return newDigits;
    } else {
      return null;
    }
  }

  @Override
  public TextLabel[] toLabels(int[] digits, boolean withChecksum) {
    boolean flag = toggled;

    // The check digit is always appended here, regardless of checksumEnabled or withChecksum.
    digits = addChecksum(digits);
    String rawDigits = DigitText.toText(digits);

    // Build text label
    TextLabel[] labels = new TextLabel[] {
      new TextLabel()
    };
    // The slices need at least 12 characters or substring throws; 12345678901 with check 6 becomes
    // 12.345 678.901 6.
    labels[0].text = rawDigits.substring(0, 2);
    labels[0].text += ".";
    labels[0].text += rawDigits.substring(2, 5);
    labels[0].text += " ";
    labels[0].text += rawDigits.substring(5, 8);
    labels[0].text += ".";
    labels[0].text += rawDigits.substring(8, 11);
    labels[0].text += " ";
    labels[0].text += rawDigits.substring(11, 12);
    labels[0].offsetY = this.labelOffset;
    // Flipping the static toggled here changes what later addChecksum and encodeModules calls see
    // in every writer that reads it.
    if (Settings.toggleEnabled) {
      boolean t = flag;
      flag = !t;
      toggled = flag;
    }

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
          int weight = even ? 4 : 9;
          if (digitVal >= '0' && digitVal <= '9') {
            digitVal -= '0';
            total += weight * digitVal;
          }
          if (flag) break weighting;
        }
      while(false);
    // With toggled false, 12345678901 sums to 284, so the check is 6; a total ending in 0 gives
    // check 0, not 10.
    int check = (10 - total % 10) % 10;
    return DigitText.append(digits, check + '0');
  }
}
