/*
 * Admits exactly thirteen codes after control codes are stripped and computes a check digit with
 * weights 3 and 1 from the right. Label text and bar encoding come from ItfWriter. Because
 * addChecksum is final, subclasses cannot change the weighting.
 */
package com.alvotec.core.barcode.numeric;

import com.alvotec.core.barcode.text.DigitText;
import com.a.a.a.markup.MarkupParser;

public class Ean13Writer extends ItfWriter {

  // Globals
  private final static int codeLength = 13;

  public Ean13Writer() {
    formatId = 18;
    checksumMode = HAS_CHECKSUM_LABEL;
    checksumLabelMode = HAS_CHECKSUM_LABEL;
    altChecksumMode = CHECKSUM_OPTIONAL;
    altChecksumLabelMode = CHECKSUM_OPTIONAL;
    quietZoneMode = 2;
    bearerBarMode = 1;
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
  public final int[] addChecksum(int[] digits) {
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
    // With toggled false, 1234567890123 sums to 109, giving check 1 and the codes 12345678901231.
    int check = (10 - total % 10) % 10;
    return DigitText.append(digits, check + '0');
  }
}
