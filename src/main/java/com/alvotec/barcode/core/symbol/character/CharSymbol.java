package com.alvotec.barcode.core.symbol.character;

import com.alvotec.core.barcode.Settings;
import com.alvotec.core.barcode.text.DigitText;
import com.alvotec.core.render.layout.LayoutState;
import com.alvotec.core.render.layout.TextLabel;

/**
 * Codabar: digits and - $ : / . + between a start and a stop character, A to D, which come from
 * setStartChar and setStopChar. Each character is four bars and three spaces.
 */
public class CharSymbol extends Settings {
   private static final String CHARACTERS = "0123456789-$:/.+ABCD";
   // the seven elements of each character, first element in the highest bit; 1 = wide
   private static final int[] PATTERNS = new int[] {
      0x003, 0x006, 0x009, 0x060, 0x012, 0x042, 0x021, 0x024, 0x030, 0x048, 0x00C, 0x018, 0x045,
      0x051, 0x054, 0x015, 0x01A, 0x029, 0x00B, 0x00E
   };
   /**
    * Both default to 'A'; the setters do not check for A to D.
    */
   private char startChar = 'A';
   private char stopChar = 'A';

   public CharSymbol() {
      formatId = 0;
      checksumMode = CHECKSUM_NONE;
      quietZoneMode = 2;
   }

   public void setStartChar(char startChar) {
      this.startChar = startChar;
   }

   public void setStopChar(char stopChar) {
      this.stopChar = stopChar;
   }

   // the letters only start and stop the symbol
   @Override
   protected boolean isValidChar(int code) {
      int index = CHARACTERS.indexOf(code);
      // Index 16 and above are A to D, which may not appear in the data.
      return index >= 0 && index < 16;
   }

   @Override
   public TextLabel[] toLabels(int[] codes, boolean withChecksum) {
      TextLabel[] labels = new TextLabel[] { new TextLabel() };
      // The label shows the start and stop characters around the data.
      labels[0].text = startChar + DigitText.toText(codes) + stopChar;
      labels[0].offsetY = labelOffset;
      return labels;
   }

   // a narrow space separates the characters
   @Override
   public LayoutState[] encodeModules(int[] codes) {
      // Start and stop are encoded with the codes, 7 elements per character.
      return encodeCharacters(startChar, codes, stopChar, CHARACTERS, PATTERNS, 7, 1.0F);
   }
}
