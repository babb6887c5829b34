package com.alvotec.core.barcode.linear;

import com.alvotec.core.barcode.Settings;
import com.alvotec.core.render.layout.LayoutState;

/**
 * Code 39.
 */
public class Code39Writer extends Settings {

   public Code39Writer() {
      formatId = 3;
   }

   @Override
   public LayoutState[] encodeModules(int[] codes) {
      throw new UnsupportedOperationException();
   }
}
