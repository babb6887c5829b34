package com.alvotec.barcode.core.symbol.character;

import com.alvotec.core.barcode.Settings;
import com.alvotec.core.render.layout.LayoutState;

/**
 * Codabar; the start and stop characters come from setPrimaryChar and setSecondaryChar.
 */
public class CharSymbol extends Settings {
   private char primaryChar = 'A';
   private char secondaryChar = 'A';

   public CharSymbol() {
      formatId = 0;
   }

   public void setPrimaryChar(char primaryChar) {
      this.primaryChar = primaryChar;
   }

   public void setSecondaryChar(char secondaryChar) {
      this.secondaryChar = secondaryChar;
   }

   @Override
   public LayoutState[] encodeModules(int[] codes) {
      throw new UnsupportedOperationException();
   }
}
