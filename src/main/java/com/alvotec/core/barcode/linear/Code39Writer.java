package com.alvotec.core.barcode.linear;

import com.alvotec.core.barcode.Settings;
import com.alvotec.core.barcode.text.DigitText;
import com.alvotec.core.render.layout.LayoutState;
import com.alvotec.core.render.layout.TextLabel;

/**
 * Code 39: each character is five bars and four spaces, three of them wide, between '*' start and
 * stop characters; the optional check character is the sum of the character values modulo 43.
 */
public class Code39Writer extends Settings {
   /**
    * The index is a character's check value. '*' at index 43 only starts and stops, and sum % 43
    * never reaches it.
    */
   private static final String CHARACTERS = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ-. $/+%*";
   // the nine elements of each character, first element in the highest bit; 1 = wide
   private static final int[] PATTERNS = new int[] {
      0x034, 0x121, 0x061, 0x160, 0x031, 0x130, 0x070, 0x025, 0x124, 0x064, 0x109, 0x049, 0x148,
      0x019, 0x118, 0x058, 0x00D, 0x10C, 0x04C, 0x01C, 0x103, 0x043, 0x142, 0x013, 0x112, 0x052,
      0x007, 0x106, 0x046, 0x016, 0x181, 0x0C1, 0x1C0, 0x091, 0x190, 0x0D0, 0x085, 0x184, 0x0C4,
      0x0A8, 0x0A2, 0x08A, 0x02A, 0x094
   };

   public Code39Writer() {
      formatId = 3;
      checksumMode = CHECKSUM_OPTIONAL;
      checksumLabelMode = CHECKSUM_OPTIONAL;
      quietZoneMode = 2;
   }

   // '*' only starts and stops the symbol
   @Override
   protected boolean isValidChar(int code) {
      return code != '*' && CHARACTERS.indexOf(code) >= 0;
   }

   @Override
   public int[] addChecksum(int[] codes) {
      int sum = 0;
      for (int i = 0; i < codes.length; i++) {
         // Sums the character values: "AB" gives 10 + 11 = 21, so the check character is 'L'.
         sum += CHARACTERS.indexOf(codes[i]);
      }
      return DigitText.append(codes, CHARACTERS.charAt(sum % 43));
   }

   @Override
   public TextLabel[] toLabels(int[] codes, boolean withChecksum) {
      TextLabel[] labels = new TextLabel[] { new TextLabel() };
      // The check character shows only when it is asked for and the label mode enables it.
      labels[0].text = DigitText.toText(withChecksum && checksumEnabled ? addChecksum(codes) : codes);
      labels[0].offsetY = labelOffset;
      return labels;
   }

   // characters are separated by a space of scale narrow widths, or one with fillSpace off
   @Override
   public LayoutState[] encodeModules(int[] codes) {
      // Each character has nine elements; the '0' pattern 0x034 is 000110100, with the fourth,
      // fifth and seventh elements wide.
      return encodeCharacters('*', codes, '*', CHARACTERS, PATTERNS, 9, fillSpace ? scale : 1.0F);
   }
}
