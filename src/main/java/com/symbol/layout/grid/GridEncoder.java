package com.symbol.layout.grid;

import com.alvotec.core.barcode.Settings;
import com.alvotec.core.render.layout.LayoutState;

/**
 * PDF417.
 */
public class GridEncoder extends Settings {
   public int mode;
   public int errorLevel;
   public int dataMode;
   public int rows;
   public boolean compact;

   public GridEncoder() {
      formatId = 101;
   }

   @Override
   public LayoutState[][] encodeRows(int[] codes) {
      throw new UnsupportedOperationException();
   }
}
