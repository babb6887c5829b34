/*
 * Handles thirteen-digit codes: acceptCodes admits exactly thirteen codes after control codes are
 * stripped, and addChecksum appends a digit weighted 4 and 9 from the right. toLabels always
 * appends that digit and renders the fourteen characters in groups of five, three, three, two and
 * one. Encoding is inherited from ItfWriter. toLabels flips Settings.toggleEnabled when the shared
 * toggled flag is set, while Code11Writer flips toggled when toggleEnabled is set, so calls on the
 * two writers affect each other.
 */
package com.alvotec.core.barcode.numeric;

import com.alvotec.core.render.layout.TextLabel;
import com.alvotec.core.barcode.Settings;
import com.alvotec.core.barcode.text.DigitText;
import com.a.a.a.markup.MarkupParser;

public class DateCodeWriter extends ItfWriter {

  private static int codeLength = 13;

  public DateCodeWriter() {
    formatId = 21;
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

    // The check digit is appended whatever checksumEnabled and withChecksum say, making the text
    // 14 characters; substring throws if it is shorter.
    digits = addChecksum(digits);
    String rawDigits = DigitText.toText(digits);
    TextLabel[] labels = new TextLabel[] {
      new TextLabel()
    };
    labels[0].text = rawDigits.substring(0, 5);
    labels[0].text += ".";
    labels[0].text += rawDigits.substring(5, 8);
    labels[0].text += " ";
    labels[0].text += rawDigits.substring(8, 11);
    labels[0].text += ".";
    labels[0].text += rawDigits.substring(11, 13);
    labels[0].text += " ";
    labels[0].text += rawDigits.substring(13, 14);
    labels[0].offsetY = this.labelOffset;
    // Changes the static Settings.toggleEnabled, which Code11Writer.toLabels reads.
    if (flag) {
      boolean t = Settings.toggleEnabled;
      Settings.toggleEnabled = !t;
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
    // A total ending in 0 gives check 0, not 10; a total of 123 gives 7.
    int check = (10 - total % 10) % 10;
    return DigitText.append(digits, check + '0');
  }
}
